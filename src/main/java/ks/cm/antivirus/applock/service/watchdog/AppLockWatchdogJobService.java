/*
 * Runs when the periodic watchdog job fires: it asks the shared WatchdogScheduler for a throttled
 * check and tells the system at once that the job is done.
 */
package ks.cm.antivirus.applock.service.watchdog;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

@TargetApi(21)
public class AppLockWatchdogJobService extends JobService {

    private static final boolean NO_NEED_RESCHEDULE = false;
    @SuppressWarnings("unused")
    private static final String LOG_TAG = AppLockWatchdogJobService.class.getSimpleName();

    @Override
    public synchronized boolean onStartJob(JobParameters jobParameters) {
        WatchdogScheduler watchdogScheduler = WatchdogScheduler.getInstance();
        watchdogScheduler.scheduleCheck();

        // The check runs on its own task, so the job is finished here without waiting for it;
        // false asks for no retry.
        jobFinished(jobParameters, NO_NEED_RESCHEDULE);
        return true;
    }

    @Override
    public synchronized boolean onStopJob(JobParameters jobParameters) {
        // When the system stops the job, the periodic job stays scheduled and no retry is asked
        // for.
        return NO_NEED_RESCHEDULE;
    }
}
