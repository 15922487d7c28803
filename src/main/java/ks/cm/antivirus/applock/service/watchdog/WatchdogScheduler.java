/*
 * Provides one process-wide watchdog, choosing the JobScheduler version on API 21 and up and the
 * alarm version below it. scheduleCheck throttles runs to one per interval and replaces any
 * still-running WatchdogTask. On older releases it then re-arms the alarm so the next check
 * happens.
 */
package ks.cm.antivirus.applock.service.watchdog;

import android.os.Build;

import com.alterel.security.util.Singleton;

public abstract class WatchdogScheduler {

    private static final String logTag = WatchdogScheduler.class.getSimpleName();

    private static final Singleton<WatchdogScheduler> instance = new Singleton<WatchdogScheduler>() {
        @Override
        protected WatchdogScheduler createInstance() {
            return createScheduler();
        }

        protected WatchdogScheduler createScheduler() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return new JobWatchdog();
            } else {
                return new AlarmScheduler();
            }
        }
    };

    public static WatchdogScheduler getInstance() {
        return instance.get();
    }

    /**
     * Starts at 0, so the first scheduleCheck always runs.
     */
    private long lastRunMillis = 0;
    private WatchdogTask runningTask = null;

    public synchronized void scheduleCheck() {
        // The interval test is strict: with 300000 ms and a last run at 1000000, a call at 1300000
        // is skipped and one at 1300001 runs. The abs also lets a clock set back by more than the
        // interval trigger a run.
        long now = System.currentTimeMillis();

        //only run again once the interval has passed since the last run
        if (Math.abs(now - lastRunMillis) > getIntervalMillis()) {
            lastRunMillis = now;

            // Passing true lets the earlier task be interrupted if it is still running before the
            // new one starts.
            if (runningTask != null) {
                runningTask.cancel(true);
                runningTask = null;
            }

            runningTask = new WatchdogTask(this);
            runningTask.execute(new Void[0]);

            // below API 21 the next run is armed with an alarm
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                scheduleAlarm();
            }
        }
    }

    public abstract void scheduleAlarm();
    protected abstract long getIntervalMillis();

    public abstract void cancel();

}
