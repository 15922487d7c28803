/*
 * Counts foreground calls and tells the SessionListeners when the count leaves or returns to zero,
 * also storing the stopped state in GlobalPref. Callers must pair each onForeground with an
 * onBackground; the single instance and its synchronized methods serialize these transitions.
 */
package ks.cm.antivirus.main;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AppSession {

    private static AppSession instance = new AppSession();

    private AtomicInteger sessionCount = new AtomicInteger(0);

    private List<SessionListener> listeners = new ArrayList<SessionListener>();

    private AppSession() {
    }

    public synchronized void onForeground() {
        // getAndIncrement returns the old count, so only the step from 0 to 1 notifies. Listeners
        // run before the stopped flag is cleared.
        if (0 == sessionCount.getAndIncrement()) {
            for (SessionListener listener : listeners) {
                listener.onSessionStarted();
            }
            GlobalPref.getInstance().setAppSessionStopped(false);
        }
    }

    public synchronized void onBackground() {
        // Only a call that brings the count to exactly 0 notifies. Extra onBackground calls push
        // the count below zero, after which an onForeground starting below zero fires nothing.
        if (0 == sessionCount.decrementAndGet()) {
            for (SessionListener listener : listeners) {
                listener.onSessionStopped();
            }
            GlobalPref.getInstance().setAppSessionStopped(true);
        }
    }

    public static synchronized AppSession getInstance() {
        return instance;
    }

    public interface SessionListener {
        void onSessionStarted();
        void onSessionStopped();
    }
}
