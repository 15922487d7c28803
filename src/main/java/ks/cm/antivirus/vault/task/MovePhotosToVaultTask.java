/*
 * Encrypts ordinary photo files into the vault as a scheduled task. scheduleMove stores a list of
 * "vaultId:path" strings and a flag that, on each successful move, raises the external add count
 * in VaultPrefs. run parses each entry, calls movePhoto and reports progress and failures through
 * VaultTask. movePhoto writes a database record in state 0 before encrypting, removes the original
 * only after encryption succeeds, then fills size and md5 and sets state 1; cleanUpFailedMove
 * removes the vault file and the record when a step fails.
 */
package ks.cm.antivirus.vault.task;

import com.alterel.security.util.Utility;
import com.ijinshan.utils.log.DebugMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import ks.cm.antivirus.scheduletask.ScheduleTaskManager;
import ks.cm.antivirus.vault.model.VaultModelResult;
import ks.cm.antivirus.vault.util.VaultDatabase;
import ks.cm.antivirus.vault.util.VaultFile;
import ks.cm.antivirus.vault.util.VaultFileRecord;
import ks.cm.antivirus.vault.util.VaultFileUtil;
import ks.cm.antivirus.vault.util.VaultLog;
import ks.cm.antivirus.vault.util.VaultPrefs;

public class MovePhotosToVaultTask extends VaultTask {
    public static final String TAG = MovePhotosToVaultTask.class.getSimpleName();

    public MovePhotosToVaultTask() {
        // Code 128 is sent in this task's failure reports.
        taskType=128;
    }

    public static void scheduleMove(ArrayList<String> fileIdentifierList, boolean addPhotoExternally) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("FileIdentifierList", fileIdentifierList);
        param.put("addPhotoExternally", addPhotoExternally);
        ScheduleTaskManager.getInstance().schedule(MovePhotosToVaultTask.class.getName(), param, 0);
    }


    public ArrayList<String> getFileIdentifierList() {
        return (ArrayList<String>)getParam("FileIdentifierList");
    }

    private boolean getAddPhotoExternally() {
        // Unboxes the stored Boolean; it is read once per successful move, and scheduleMove always
        // stores it.
        return (boolean)getParam("addPhotoExternally");
    }

    @Override
    public void run() {
        int processedCount = 0;
        int failCount=0;
        VaultModelResult result=VaultModelResult.SUCCEEED;
        int totalCount=0;
        VaultLog.log(TAG, "MovePhotosToVaultTask Begin");
        VaultFileUtil.prepareVaultFolder();
        ArrayList<String> idList = getFileIdentifierList();
        // With a null list no reports are posted at all, not even reportFinished, but finish(true)
        // still runs.
        if(idList!= null) {
            totalCount=idList.size();
            reportTotal(totalCount);

            for(String identifier: idList) {
                // identifier format: vaultId:path
                int pos = identifier.indexOf(":");
                if(pos<=0) {
                    VaultLog.log(TAG, "Syntax error at:"+identifier);
                    continue;
                }
                final long vaultId = Long.valueOf(identifier.substring(0, pos));
                final String filePath = identifier.substring(pos+1);
                VaultLog.log(TAG, "Move Photo to Vault:"+filePath);

                // Abort is checked after parsing but before counting, and the flag is reset to
                // false before leaving the loop.
                if (abortRequested.get()) {
                    abortRequested.set(false);
                    result=VaultModelResult.ABORTED;
                    break;
                }
                processedCount++;
                int errorCode = movePhoto(filePath, vaultId);
                if (errorCode != VaultErrorCodes.SUCCESS) {
                    VaultLog.log(TAG, "Fail to Move "+ filePath +", error:"+errorCode,DebugMode.LOG_MODE.ERROR);
                    failCount+=1;
                    reportFailure(filePath,errorCode);
                    result=VaultModelResult.FAILED;
                } else if (getAddPhotoExternally()) {
                    VaultPrefs.getInstance().increaseExternalAddCount(1);
                }
                reportProgress(processedCount, totalCount, filePath);
            }
            reportFinished(result, failCount);
            VaultLog.log(TAG, "MovePhotosToVaultTask End");
        }
        finish(true);
    }

    /**
     *
     * @param filePath
     * @param vaultId
     * @return one of VaultErrorCodes
     */
    private int movePhoto(String filePath, long vaultId) {
        // Checks run in order: empty path, missing or zero-length file, then size limit. Each
        // returns before any record or vault file is created.
        int errorCode = VaultErrorCodes.SUCCESS;
        if (filePath == null || filePath.length() <= 0){
            return VaultErrorCodes.ERR_EMPTY_PATH;
        } else {
            // make sure the original file is not empty
            File normalPhoto = new File(filePath);

            if (normalPhoto == null || !normalPhoto.exists() || normalPhoto.length() <= 0) {
                return VaultErrorCodes.ERR_NOT_FOUND;
            }

            if(!VaultFileUtil.isWithinSizeLimit(normalPhoto)) {
                return VaultErrorCodes.ERR_NOT_ENCRYPTABLE;
            }

            // The vault file name comes from the original file's name, then toCmsvFile converts
            // it.
            File target = VaultFileUtil.getVaultFile(normalPhoto.getName());
            target = VaultFileUtil.toCmsvFile(target);

            VaultLog.log(TAG, "movePhotoToVault: from:" + filePath +" to:" + target.getPath());
            VaultFileRecord record = new VaultFileRecord();
            record.fileName = target.getName();
            record.path = normalPhoto.getPath();
            record.extra = "";
            record.timestamp = System.currentTimeMillis();
            // State 0 marks a record whose move is incomplete; it becomes 1 only after the
            // original is removed.
            record.state = 0;
            // Inserting before encryption gives the record id that cleanUpFailedMove needs if a
            // later step fails.
            record.id = VaultDatabase.getInstance().insertRecord(record);


            boolean result = VaultFile.encryptFile(normalPhoto, target, normalPhoto.getPath(), System.currentTimeMillis());

            if(!result) {
                VaultLog.log(TAG, "movePhotoToVault failed and prepare to rollback");
                cleanUpFailedMove(record.id, target);
                errorCode = VaultErrorCodes.ERR_MOVE_FAILED;
            } else {

                // removeFile also receives vaultId. If it fails, the encrypted copy and the record
                // are removed again and ERR_DELETE_FAILED is returned.
                boolean errorFlag = !VaultFileUtil.removeFile(normalPhoto, vaultId);
                // delete the original file that needs to be hidden
                if(errorFlag){
                    cleanUpFailedMove(record.id, target);
                    errorCode=VaultErrorCodes.ERR_DELETE_FAILED; // to make sure that the original file is removed successfully
                }else{
                    record.size = target.length();
                    // Size and md5 are taken from the encrypted target, not from the original.
                    String md5 = Utility.getFileMd5(target);
                    record.md5 = md5;
                    record.state = 1;

                    // A failed update leaves the state-0 record and the vault file in place and
                    // returns ERR_DB_WRITE; the double backup is made only after a successful
                    // update.
                    if(!VaultDatabase.getInstance().updateRecord(record)) {
                        errorCode=VaultErrorCodes.ERR_DB_WRITE;
                    } else {
                        VaultFileUtil.ensureDoubleBackup(target, false);
                    }
                }
            }
        }
        return errorCode;
    }
    
    /**
     * Deletes the vault file and its backup only when the file exists, then deletes the record in
     * every case.
     */
    private void cleanUpFailedMove(long recordId, File vaultFile) {
    	if (vaultFile != null) {
    		if (vaultFile != null && vaultFile.exists()) {
    			VaultFileUtil.deleteDoubleBackup(vaultFile);
    		} 
    	}
    	VaultDatabase.getInstance().deleteRecord(recordId);
    }
}
