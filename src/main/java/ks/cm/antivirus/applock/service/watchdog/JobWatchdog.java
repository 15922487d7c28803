/*
 * On API 21 and up, keeps the watchdog alive as a periodic JobScheduler job that starts
 * AppLockWatchdogJobService every five minutes. Scheduling and cancelling both use job id 99, so
 * that id must match in both places.
 */
package ks.cm.antivirus.applock.service.watchdog;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import ks.cm.antivirus.main.MobileDubaApplication;

@TargetApi(21)
class JobWatchdog extends WatchdogScheduler {

    private static final String logTag = JobWatchdog.class.getSimpleName();

    @Override
    public synchronized void scheduleAlarm() {
        JobScheduler scheduler = (JobScheduler)MobileDubaApplication.getInstance().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            ComponentName name = new ComponentName(MobileDubaApplication.getInstance(), AppLockWatchdogJobService.class);
            // Scheduling again with the same id replaces the existing job, so repeated calls do
            // not add duplicates.
            JobInfo info = new JobInfo.Builder(99, name)
                    .setPeriodic(300000L)
                    .build();

            try {
                scheduler.schedule(info);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void cancel() {
        JobScheduler scheduler = (JobScheduler)MobileDubaApplication.getInstance().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.cancel(99);
        }
    }

    @Override
    protected long getIntervalMillis() {
        return 300*1000;
    }

}
