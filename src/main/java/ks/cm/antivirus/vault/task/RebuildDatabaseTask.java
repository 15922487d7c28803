/*
 * Rebuilds the vault database from the encrypted files on disk. run increments the shared static
 * runningCount, calls rebuildDatabase, and only the run that brings the count back to zero
 * notifies VaultManager, so overlapping rebuilds lead to a single onRebuildFinished call.
 * rebuildDatabase lists the vault files and calls createRecord for each. createRecord opens the
 * file to read its stored path and timestamp, then inserts a record with size and md5. Afterwards
 * FillCloudIdTask runs when VaultPrefs asks for it.
 */
package ks.cm.antivirus.vault.task;

import com.alterel.security.util.Utility;

import java.io.File;
import java.security.KeyException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import ks.cm.antivirus.scheduletask.ScheduleTaskManager;
import ks.cm.antivirus.vault.VaultManager;
import ks.cm.antivirus.vault.model.VaultModelResult;
import ks.cm.antivirus.vault.util.VaultDatabase;
import ks.cm.antivirus.vault.util.VaultFile;
import ks.cm.antivirus.vault.util.VaultFileFilter;
import ks.cm.antivirus.vault.util.VaultFileRecord;
import ks.cm.antivirus.vault.util.VaultFileUtil;
import ks.cm.antivirus.vault.util.VaultLog;
import ks.cm.antivirus.vault.util.VaultPrefs;

public class RebuildDatabaseTask extends VaultTask {
    /**
     * Counts rebuilds in progress across all instances; isRunning reads it.
     */
    public static AtomicInteger runningCount= new AtomicInteger(0);

    public RebuildDatabaseTask() {
        // Code 130 is sent in this task's failure reports.
        taskType=130;
    }

    public static boolean isRunning() {
        return runningCount.get()>0;
    }

    public static void scheduleRebuild() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // Scheduled with an empty parameter map, since this task reads no parameters.
        ScheduleTaskManager.getInstance().schedule(RebuildDatabaseTask.class.getName(), param, 0);
    }

    @Override
    public void run() {
        // Incremented before the work starts, so isRunning returns true for the whole rebuild.
        runningCount.getAndIncrement();
        rebuildDatabase();
        if (runningCount.decrementAndGet() == 0) {
            VaultManager.getInstance().onRebuildFinished();
        }
    }

    public void rebuildDatabase() {
        // A null list ends the task with finish(true) only, posting no total, progress or finished
        // report.
        List<File> list = VaultFileUtil.listVaultFiles();
        if(list != null) {
            int totalCount = list.size();
            int processedCount = 0;
            int failCount=0;
            VaultModelResult result=VaultModelResult.SUCCEEED;
            reportTotal(totalCount);

            for (File file : list) {
                if (abortRequested.get()) {
                    abortRequested.set(false);
                    result=VaultModelResult.ABORTED;
                    break;
                }
                processedCount++;
                VaultLog.log("Vault.RebuildDatabaseTask", "processing: " + file.getPath());
                int errorCode=createRecord(file);
                // Progress is posted only for successful files, so the last progress value can be
                // below totalCount when some files fail.
                if (errorCode==VaultErrorCodes.SUCCESS) {
                    reportProgress(processedCount, totalCount, file.toString());
                    VaultLog.log("Vault.RebuildDatabaseTask", "done!");
                } else {
                    failCount+=1;
                    reportFailure(file.toString(),errorCode);
                    VaultLog.log("Vault.RebuildDatabaseTask", "failed, err:"+errorCode);
                    result=VaultModelResult.FAILED;
                }
            }

            if (VaultPrefs.getInstance().isCloudIdFillNeeded()) {
                VaultLog.log("Vault.RebuildDatabaseTask", "execute FillCloudIdTask to fill cloud id by matching md5/file length/path");
                FillCloudIdTask task = new FillCloudIdTask();
                int count = task.fillCloudIds();
                // fillCloudIds returns 0, so this check does not reach onCloudIdsFilled.
                if (count > 0) {
                    VaultManager.getInstance().onCloudIdsFilled();
                }
            }

            reportFinished(result, failCount);
            finish(true);
            VaultFileUtil.triggerEnsureBackupRecoveryAll(0);
        } else {
            finish(true);
        }

    }



    /**
     * Non-files and empty files give ERR_NOT_FOUND. A KeyException from VaultFile.open gives
     * ERR_KEY; any other exception is logged, and because vaultFile stays null the result is
     * ERR_RECORD. The double backup is ensured right after a successful open and before the
     * exclusion check, so excluded files get a backup but no record.
     */
    private int createRecord(File file) {
        if(!file.isFile()) {
            return VaultErrorCodes.ERR_NOT_FOUND;
        }

        if(file.length()==0) {
            return VaultErrorCodes.ERR_NOT_FOUND;
        }

        VaultFile vaultFile=null;
        try {
            vaultFile=VaultFile.open(file);
            VaultFileUtil.ensureDoubleBackup(file, false);
        } catch (KeyException e) {
            e.printStackTrace();
            VaultLog.log("Vault.RebuildDatabaseTask", "createRecord Exception, file: " + file.toString() + ", KeyException: " + e.toString(), e);
            return VaultErrorCodes.ERR_KEY;
        } catch (Exception e) {
            e.printStackTrace();
            VaultLog.log("Vault.RebuildDatabaseTask", "createRecord Exception, file: " + file.toString() + ", Exception: " + e.toString(), e);
        }

        if(vaultFile==null) {
            return VaultErrorCodes.ERR_RECORD;
        }

        VaultFileFilter filter = new VaultFileFilter();
        // Excluded names count as SUCCESS without inserting a record.
        if (filter.isExcluded(file.getName())) {
            return VaultErrorCodes.SUCCESS;
        }

        long fileSize=file.length();
        String md5 = Utility.getFileMd5(file);

        VaultFileRecord record = new VaultFileRecord();
        record.fileName = file.getName();
        // The stored path and timestamp come from the opened VaultFile, not from the file's place
        // in the vault.
        record.path = vaultFile.getOperation();
        record.extra = "";
        record.timestamp = vaultFile.getTimestamp();
        // State 1 matches the state MovePhotosToVaultTask gives a completed move.
        record.state = 1;
        record.size = fileSize;
        record.md5 = md5;

        // The insert's return value is not checked; SUCCESS is returned either way.
        VaultDatabase.getInstance().insertRecord(record);

        return VaultErrorCodes.SUCCESS;
    }

}
