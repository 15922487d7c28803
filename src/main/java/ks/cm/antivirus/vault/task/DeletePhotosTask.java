/*
 * Deletes vault photos by database id as a scheduled task. scheduleDelete stores the id list under
 * "VaultIdList" and hands the class name to ScheduleTaskManager, which later runs run() on an
 * instance. run walks the ids in order, deletes each vault file with its backup and then its
 * database record, and posts total, progress, failures and the final result through the VaultTask
 * report methods. A missing vault file is not counted as a failure, and its record is still
 * dropped.
 */
package ks.cm.antivirus.vault.task;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import ks.cm.antivirus.scheduletask.ScheduleTaskManager;
import ks.cm.antivirus.vault.model.VaultModelResult;
import ks.cm.antivirus.vault.util.VaultDatabase;
import ks.cm.antivirus.vault.util.VaultFileUtil;
import ks.cm.antivirus.vault.util.VaultLog;

public class DeletePhotosTask extends VaultTask {
    private final boolean aborted = false;

    public static final String TAG = DeletePhotosTask.class.getSimpleName();

    public DeletePhotosTask() {
        // Code 129 is sent in the ActionReport that reportFailure builds for this task.
        taskType=129;
    }

    public static void scheduleDelete(ArrayList<Long> fileIdentifierList) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // The key must match the one getVaultIdList reads back.
        param.put("VaultIdList", fileIdentifierList);
        ScheduleTaskManager.getInstance().schedule(DeletePhotosTask.class.getName(), param, 0);
    }


    public ArrayList<Long> getVaultIdList() {
        // Returns the list scheduleDelete stored; run calls size() on it without a null check, so
        // it must be present.
        return (ArrayList<Long>)getParam("VaultIdList");
    }


    @Override
    public void run() {
        VaultFileUtil.prepareVaultFolder();
        ArrayList<Long> idList = getVaultIdList();
        int totalCount=idList.size();
        int processedCount = 0;
        int failCount = 0;
        VaultModelResult result=VaultModelResult.SUCCEEED;
        reportTotal(totalCount);

        for (Long vaultId: idList) {
            VaultLog.log(TAG, "Delete Photo in Vault:" + vaultId);
            // Abort is checked before each id, so ids after it are neither processed nor counted,
            // and result becomes ABORTED even if earlier ids failed.
            if (abortRequested.get()) {
                result = VaultModelResult.ABORTED;
                break;
            }
            processedCount++;

            int errorCode = deletePhotoFromVault(vaultId);
            // ERR_NOT_FOUND counts as success because deletePhotoFromVault has already removed the
            // record; for 3 ids with one missing file, failCount is 0 and the result is SUCCEEED.
            if(errorCode != VaultErrorCodes.SUCCESS && errorCode !=VaultErrorCodes.ERR_NOT_FOUND) {
                VaultLog.log(TAG, "Fail to Delete "+vaultId);
                failCount+=1;
                reportFailure(String.valueOf(vaultId),errorCode);
                result=VaultModelResult.FAILED;
            }
            reportProgress(processedCount, totalCount, String.valueOf(vaultId));
        }

        reportFinished(result, failCount);
        finish(true);
        VaultFileUtil.triggerEnsureBackupRecoveryAll(0);
    }

    //returns 1 if successful
    private int deletePhotoFromVault(long vaultId){
        // A null, missing or empty file gives ERR_NOT_FOUND but still falls through to delete the
        // record; only a failed deleteDoubleBackup returns early and keeps the record.
        String vaultPath = VaultDatabase.getInstance().getVaultPath(vaultId);
        File file = VaultFileUtil.getVaultFile(vaultPath);

        int errorCode =VaultErrorCodes.SUCCESS;
        //make sure the file actually exists
        if (file == null || !file.exists() || file.length() == 0) {
            errorCode=VaultErrorCodes.ERR_NOT_FOUND;
        } else {

            if (!VaultFileUtil.deleteDoubleBackup(file)) {
                errorCode=VaultErrorCodes.ERR_DELETE_FAILED;
                return errorCode;
            }
        }
        VaultLog.log(TAG, "deletePhotoInVault :"+file);
        VaultDatabase.getInstance().deleteRecord(vaultId);

        return errorCode;
    }

}
