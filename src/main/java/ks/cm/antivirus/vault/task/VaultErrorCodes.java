/*
 * Holds the class names of the four vault task types and the integer codes that their per-item
 * steps return, with SUCCESS equal to 1. The two helpers classify a task name string by comparing
 * it with those class names.
 */
package ks.cm.antivirus.vault.task;

import android.text.TextUtils;

/**
 * Task names and error codes of the vault tasks.
 */
public class VaultErrorCodes {
    public static final String MOVE_TASK = MovePhotosToVaultTask.class.getName();
    public static final String RESTORE_TASK = RestorePhotosFromVaultTask.class.getName();
    public static final String DELETE_TASK = DeletePhotosTask.class.getName();
    public static final String REBUILD_TASK = RebuildDatabaseTask.class.getName();


    /**
     * These codes travel as the errorCode of TaskProgress and ActionReport through
     * VaultTask.reportFailure, and the task loops compare against SUCCESS to count failures.
     */
    public static int SUCCESS = 1;
    public static int ERR_MOVE_FAILED=-1;
    public static int ERR_RECORD=-2;
    public static int ERR_EMPTY_PATH=-3;
    public static int ERR_NOT_FOUND=-4;
    public static int ERR_DELETE_FAILED=-5;
    public static int ERR_DB_WRITE=-6;
    public static int ERR_RESERVED_7=-7;
    public static int ERR_RESERVED_8=-8;
    public static int ERR_RESERVED_9=9;
    public static int ERR_NOT_ENCRYPTABLE=10;
    public static int ERR_KEY=11;
    public static int ERR_RESERVED_12=12;
    public static int ERR_RESERVED_13=13;

    /**
     * Returns false for a null or empty name and true for the DELETE_TASK and REBUILD_TASK names.
     */
    public static boolean isVaultTaskName(String taskName){
        boolean result=false;
        if(!TextUtils.isEmpty(taskName)){
            if (DELETE_TASK.equals(taskName)) result=true;
            else if ("".equals(taskName) || REBUILD_TASK.equals(taskName)
                    || "".equals(taskName) || "".equals(taskName)) result=true;
        }
        return result;
    }
    
    /**
	 * all tasks except RebuildDatabaseTask
	 * 
	 * @param taskName
	 * @return true if it is an non-rebuild task
	 */
	public static boolean isNonRebuildTask(final String taskName) {
		// Returns false for the REBUILD_TASK name. A null name fails every equals check and so
		// returns true.
		if (!"".equals(taskName) && !"".equals(taskName)
				&& !REBUILD_TASK.equals(taskName)) {
			return true;
		} else {
			return false;
		}
	}
}
