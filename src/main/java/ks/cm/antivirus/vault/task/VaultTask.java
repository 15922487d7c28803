/*
 * Base class for the scheduled vault tasks. Its constructor registers each instance with
 * VaultImporter. The subclasses here post TaskProgress events to VaultManager in order:
 * reportTotal first, then reportProgress and reportFailure per item, then reportFinished. Every
 * event carries taskName, the concrete class name, which matches the task names in
 * VaultErrorCodes.
 */
package ks.cm.antivirus.vault.task;

import java.util.concurrent.atomic.AtomicBoolean;

import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.scheduletask.ScheduleTask;
import ks.cm.antivirus.vault.VaultManager;
import ks.cm.antivirus.vault.model.TaskProgress;
import ks.cm.antivirus.vault.model.VaultModelResult;
import ks.cm.antivirus.vault.report.ActionReport;

public abstract class VaultTask extends ScheduleTask {
    /**
     * Default 127; each subclass constructor overwrites it with its own code for failure reports.
     */
    protected int taskType = 127;
    /**
     * The subclass loops poll this once per item, so setting it stops a task before its next item.
     */
    public AtomicBoolean abortRequested = new AtomicBoolean(false);
    /**
     * getClass() gives the runtime subclass, so a DeletePhotosTask posts its full class name,
     * which equals VaultErrorCodes.DELETE_TASK.
     */
    protected String taskName = getClass().getName();

    public VaultTask() {
        // Runs before the subclass constructor body, so taskType is still 127 at registration.
        VaultImporter.register(this);
    }

    protected void reportTotal(int count) {
        VaultManager.getInstance().post(TaskProgress.builder()
                        .taskName(taskName)
                        .total(count)
                        .started()
                        .build()
        );
    }

    protected void reportProgress(int processedCount, int total, String filePath) {
        VaultManager.getInstance().post(TaskProgress.builder()
                        .taskName(taskName)
                        .total(total)
                        .progress(processedCount)
                        .fileName(filePath)
                        .build()
        );
    }

    /**
     * Besides the progress event, sends an ActionReport built from taskType and the code to
     * AppLockReporter.
     */
    protected void reportFailure(String filePath, int errorCode){
        VaultManager.getInstance().post(TaskProgress.builder()
                        .taskName(taskName)
                        .fileName(filePath)
                        .errorCode(errorCode)
                        .build()
        );
        // report when failure occurs
        AppLockReporter.reportEvent(new ActionReport(taskType, errorCode),1);

    }

    protected void reportFinished(VaultModelResult result, int errorCount) {
        VaultManager.getInstance().post(TaskProgress.builder()
                        .taskName(taskName)
                        .result(result)
                        .errorCount(errorCount)
                        .finished()
                        .build()
        );
    }

}
