/*
 * Keeps one pending route: a condition, a callback and an intent. The condition and callback are
 * built by reflection. start() drops any route in progress and launches a RouteWatchdogThread.
 * That thread polls the condition every 200 ms for up to five minutes, runs the callback once the
 * condition holds, and then calls stop(). start() and the thread's success path both lock the
 * manager, so an interrupted thread skips its callback.
 */
package ks.cm.antivirus.applock.util.launcher;

import android.content.Intent;

import com.alterel.security.util.Singleton;

public class RouteManager {

    private static final String TAG = RouteManager.class.getSimpleName();
    private RouteWatchdogThread mWatchdog = null;
    RouteCondition mCondition = null;
    RouteCallback mAction = null;
    Intent mIntent = null;

    private static Singleton<RouteManager> sInstance = new Singleton<RouteManager>() {

        @Override
        protected RouteManager createInstance() {
            return new RouteManager();
        }

    };

    RouteManager() {
        // Default constructor
    }


    public static RouteManager getInstance() {
        return sInstance.get();
    }

    public synchronized void start(Class<? extends RouteCondition> condition, Class<? extends RouteCallback> action, Intent intent) {
        if (mWatchdog != null) {
            stop();
        }

        try {
            mCondition = condition.newInstance();
            mAction = action.newInstance();
        } catch (Exception e) {
            // ignored: the route is only started when both instances exist
        }

        // Reflection needs public no-arg constructors. If either instance fails, the exception is
        // swallowed and no thread starts.
        if (mCondition != null && mAction != null) {
            mIntent = intent;
            startWatchdog();
        }
    }

    /**
     * Clears the route only while a thread is tracked, interrupting that thread first so its
     * polling loop ends.
     */
    final void stop() {
        if (mWatchdog != null) {
            mWatchdog.interrupt();
            mWatchdog = null;
            mCondition = null;
            mAction = null;
            mIntent = null;
        }
    }

    private void startWatchdog() {
        mWatchdog = new RouteWatchdogThread(this);
        mWatchdog.start();
    }

}
