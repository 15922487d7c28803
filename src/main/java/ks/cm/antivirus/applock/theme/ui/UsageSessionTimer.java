/*
 * Singleton that times one theme-screen session and reports it about two seconds after
 * scheduleReport. getInstance creates the timer or, if a report is pending, cancels it, so
 * returning within the delay continues the same session. startTiming keeps the first start time,
 * and scheduleReport records the end and posts message 1 to a TimeoutHandler, which reports and
 * discards the instance.
 */
package ks.cm.antivirus.applock.theme.ui;

import android.os.Handler;

import ks.cm.antivirus.report.ThemeRecordLeaveEvent;

/**
 * Measures the length of a session and reports it shortly after it ends.
 */
public class UsageSessionTimer {
    private static final String TAG = UsageSessionTimer.class.getSimpleName();

    static UsageSessionTimer instance = null;
    private long startTime = 0l;
    private long endTime = 0l;
    private int pageCount = 0;
    private int clickCount = 0;
    private boolean wasInterrupted = false;
    private int level = 0;
    Handler timeoutHandler = null;

    public static synchronized UsageSessionTimer getInstance() {
        if (instance == null) {
            instance = new UsageSessionTimer();
        } else {
            if (instance.isScheduled()) {
                instance.cancelScheduled();
            }
        }

        return instance;
    }

    public synchronized void startTiming(){
        // Only the first call sets the start, so a resumed session keeps its original start time.
        if (startTime == 0l) {
            startTime = System.currentTimeMillis();
        }
    }

    public synchronized void scheduleReport() {
        endTime = System.currentTimeMillis();

        // Dropping any earlier pending message means repeated calls report once, using the latest
        // end time.
        cancelScheduled();

        timeoutHandler = new TimeoutHandler();
        timeoutHandler.sendEmptyMessageDelayed(1, 2*1000l);
    }

    private boolean isScheduled(){
        return timeoutHandler != null;
    }

    private void cancelScheduled(){
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(1);
        }
    }

    final void reportSession(){
        // Duration is sent in whole seconds cast to short: 90500 ms gives 90.
        new ThemeRecordLeaveEvent(
                (short)(((endTime - startTime)/1000)),
                wasInterrupted,
                level,
                pageCount,
                clickCount).report();
    }

}
