/*
 * Background check started by WatchdogScheduler: when the defend service process is not found
 * running, it asks LockServiceClient for a lock check.
 */
package ks.cm.antivirus.applock.service.watchdog;

import com.alterel.process.ProcessUtils;

import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.common.BaseAsyncTask;

class WatchdogTask extends BaseAsyncTask<Void, Void, Void> {

    private final String tagName = WatchdogTask.class.getSimpleName();
    final WatchdogScheduler owner;

    WatchdogTask(WatchdogScheduler owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Runs off the main thread, so the process lookup does not block the caller of
        // scheduleCheck.
        boolean serviceRunning = ProcessUtils.isProcessRunning(ProcessUtils.DEFEND_SERVICE_PROCESS, -1);
        if (!serviceRunning) {
            LockServiceClient.requestLockCheck();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
    }
}
