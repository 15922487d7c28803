/*
 * Decrypts vault photos back to ordinary files as a scheduled task. scheduleRestore stores
 * database ids under "VaultIdList"; run walks them in order, calls restorePhoto for each and
 * reports through VaultTask. restorePhoto chooses a target from the recorded original path,
 * falling back to getRestoredFile, and passes it through getUniqueFile. It then decrypts,
 * registers the result with scanMediaFile, and removes the vault file and its record.
 */
package ks.cm.antivirus.vault.task;

import com.ijinshan.utils.log.DebugMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import ks.cm.antivirus.scheduletask.ScheduleTaskManager;
import ks.cm.antivirus.vault.model.VaultModelResult;
import ks.cm.antivirus.vault.util.VaultDatabase;
import ks.cm.antivirus.vault.util.VaultFile;
import ks.cm.antivirus.vault.util.VaultFileUtil;
import ks.cm.antivirus.vault.util.VaultLog;

public class RestorePhotosFromVaultTask extends VaultTask {
    private final boolean aborted = false;
    public static final String TAG = RestorePhotosFromVaultTask.class.getSimpleName();
    public RestorePhotosFromVaultTask() {
        // Code 131 is sent in this task's failure reports.
        taskType=131;
    }

    public static void scheduleRestore(ArrayList<Long> fileIdentifierList) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("VaultIdList", fileIdentifierList);
        ScheduleTaskManager.getInstance().schedule(RestorePhotosFromVaultTask.class.getName(), param, 0);
    }


    public ArrayList<Long> getVaultIdList() {
        return (ArrayList<Long>)getParam("VaultIdList");
    }


    @Override
    public void run() {
        VaultFileUtil.prepareVaultFolder();
        ArrayList<Long> idList = getVaultIdList();
        // size() is called without a null check, so the list stored by scheduleRestore must be
        // present.
        int totalCount=idList.size();
        reportTotal(totalCount);
        int processedCount = 0;
        int failCount = 0;
        VaultModelResult result = VaultModelResult.SUCCEEED;

        for (Long vaultId: idList) {
            VaultLog.log(TAG, "Move Out Photo from Vault:"+vaultId);

            // Checked before each id. The flag is reset to false, and the result becomes ABORTED
            // even if earlier ids failed.
            if (abortRequested.get()) {
                abortRequested.set(false);
                result = VaultModelResult.ABORTED;
                break;
            }
            processedCount++;

            int errorCode = restorePhoto(vaultId);
            if (errorCode != VaultErrorCodes.SUCCESS) {
                VaultLog.log(TAG, String.format("Fail to Move %d with errorCode = %d", vaultId, errorCode),DebugMode.LOG_MODE.WARNNING);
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


    //returns one of VaultErrorCodes
    private int restorePhoto(long vaultId) {
        // The path is looked up in the database by id. A file that is null, missing or empty gives
        // ERR_EMPTY_PATH, and the record is left in place.
        File file = VaultFileUtil.getVaultFile(VaultDatabase.getInstance().getVaultPath(vaultId));
        int errorCode = VaultErrorCodes.SUCCESS;

        if (file == null || !file.exists() || file.length() == 0) {
            VaultLog.log(TAG, "Input file was not existed");
            errorCode = VaultErrorCodes.ERR_EMPTY_PATH;
        } else {
            File target = null;

            // Falls back to getRestoredFile(vaultId) when the original path is null, empty or has
            // a parent folder that no longer exists; otherwise the original path is reused.
            String originalPath = VaultDatabase.getInstance().getOriginalPath(vaultId);
            if (originalPath == null) {
                VaultLog.log(TAG, "original path is null");
                target=VaultFileUtil.getRestoredFile(vaultId);
            } else {
                if(originalPath.length() == 0) {
                    target=VaultFileUtil.getRestoredFile(vaultId);
                } else {
                    target = new File(originalPath);
                    File targetParent=new File(target.getParent());
                    if (!targetParent.exists()) {
                        target=VaultFileUtil.getRestoredFile(vaultId);
                    }
                }
            }

            // The chosen target passes through getUniqueFile before decryption, as the fallback
            // target does in the retry.
            target= VaultFileUtil.getUniqueFile(target);

            VaultLog.log(TAG, "restorePhotoFromVault to" + target.getPath());

            // If decryption to the chosen target fails, a second attempt goes to a fresh fallback
            // target, even when the first target was already the fallback. In that branch, a
            // failed vault delete returns ERR_DELETE_FAILED and keeps the record.
            if (!VaultFile.decryptToFile(file, target)) {
                VaultLog.log(TAG, "unable to decrypt file, try default folder");

                target= VaultFileUtil.getUniqueFile(VaultFileUtil.getRestoredFile(vaultId));

                if (!VaultFile.decryptToFile(file, target)) {
                    VaultLog.log(TAG, "unable to decrypt file");
                    VaultLog.log(TAG, "Input file: " + file.toString() + ", output file: " + target.toString());
                    errorCode = VaultErrorCodes.ERR_RECORD;
                } else {
                    VaultFileUtil.scanMediaFile(target);
                    if (!VaultFileUtil.deleteDoubleBackup(file)) {
                        VaultLog.log(TAG, "Unable to delete file in vault.");
                        VaultLog.log(TAG, "Input file: " + file.toString() + ", output file: " + target.toString());
                        errorCode = VaultErrorCodes.ERR_DELETE_FAILED;
                    } else {
                        VaultDatabase.getInstance().deleteRecord(vaultId);
                        errorCode = VaultErrorCodes.SUCCESS;
                    }
                }

                // Returning here leaves the code below for a successful first decryption only.
                return errorCode;
            }

            VaultFileUtil.scanMediaFile(target);

            // If the delete fails, try once more before dropping only the database record
            if(!VaultFileUtil.deleteDoubleBackup(file)){
                if(!VaultFileUtil.deleteDoubleBackup(file)){
                    VaultLog.log(TAG, "Unable to delete file in vault, delete database record only.");
                    VaultLog.log(TAG, "Input file: " + file.toString() + ", output file: " + target.toString());
                }
            }
            VaultDatabase.getInstance().deleteRecord(vaultId);
        }
        return errorCode;
    }

}
