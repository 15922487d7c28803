/*
 * Sends vault messages to android.util.Log under the single tag "Vault", with the caller's sub-tag
 * and ": " put before each message. Each method picks the log level. Plain messages go out as
 * debug. Messages with a Throwable go out as warnings. logError and failed deletes go out as
 * errors. The monitor events only log, except onVaultStarted, which also sends a report.
 */
package ks.cm.antivirus.vault.util;

import android.util.Log;

import com.ijinshan.utils.log.DebugMode;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * The vault's log, over android.util.Log, and its three monitor events.
 */
public class VaultLog {
    private static final String TAG = "Vault";

    public static void log(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void log(String tag, String msg, Throwable t) {
        Log.w(TAG, tag + ": " + msg, t);
    }

    /**
     * Any mode other than ERROR, null included, is logged as a warning.
     */
    public static void log(String tag, String msg, DebugMode.LOG_MODE mode) {
        if (mode == DebugMode.LOG_MODE.ERROR) {
            Log.e(TAG, tag + ": " + msg);
        } else {
            Log.w(TAG, tag + ": " + msg);
        }
    }

    public static void logError(String tag, String msg, Exception e) {
        Log.e(TAG, tag + ": " + msg, e);
    }

    public static void logBeforeDelete(String fileName) {
        // This goes through log(tag, msg), so it is logged at debug level. logDeleteFailed writes
        // the same "FileUtil: " prefix by hand at error level.
        log("FileUtil", "about to delete: " + fileName);
    }

    public static void logDeleteFailed(String fileName) {
        Log.e(TAG, "FileUtil: failed to delete: " + fileName);
    }

    public static void onAppMigrated() {
        log("Monitor", "app migrated");
    }

    public static void reportVaultFolderCreated() {
        log("Monitor", "vault folder created");
    }

    /** Sends the vault monitor report: records in the database and files in the folder. */
    public static void onVaultStarted() {
        log("Monitor", "vault started");
        new VaultReport(MobileDubaApplication.getInstance().getPackageName(), "",
                VaultConfig.getVaultFileCount(), 0, VaultFileUtil.getVaultFileCount(), 0, 0).report();
    }
}
