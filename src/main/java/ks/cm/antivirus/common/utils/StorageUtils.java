/*
 * Resolves the app's storage locations: an external app-files root, falling back to a path built
 * under external storage, with named subdirectories created on demand, and the internal files
 * directory fetched with short retries after clearing a plain file from its place. It also touches
 * files and reports free bytes on the data partition. Most failures are swallowed and surface as
 * null.
 */
package ks.cm.antivirus.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import ks.cm.antivirus.main.MobileDubaApplication;

public class StorageUtils {
    /**
     * Null when no root is found; an empty subpath returns the root without a trailing slash.
     * Otherwise e.g. root ".../files" and "logs" give ".../files/logs/", with the directories
     * created and mkdirs failures ignored.
     */
    public static String getAppDataSubdir(String pathWithinAppData) {
        String s = getStorageRootDir(MobileDubaApplication.getInstance());
        if (TextUtils.isEmpty(s)) {
            s = null;
        } else if (!TextUtils.isEmpty(pathWithinAppData)) {
            try {
                s += "/" + pathWithinAppData + "/";

                // make sure the path exists
                new File(s).mkdirs();
            } catch (Exception e) {
            }
        }
        return s;
    }

    public static String getLogsDir() {
        return getAppDataSubdir("logs");
    }

    public static String getUnknownAppDir() {
        return getAppDataSubdir("unknownapp");
    }

    /**
     * Both path getters try getFilesDir up to three times and return null if it stays unavailable.
     */
    public static String getFilesDirPath(Context context) {
        String fileDirPath = null;
        File f = StorageUtils.getFilesDirWithRetry(context, 3);
        if (f != null) {
            fileDirPath = f.getAbsolutePath();
        }
        return fileDirPath;
    }

    public static String getFilesDirAbsolutePath(Context context) {
        String fileDirPath = null;
        File f = StorageUtils.getFilesDirWithRetry(context, 3);
        if (f != null) {
            fileDirPath = f.getPath();
        }
        return fileDirPath;
    }

    /**
     * A plain file at dataDir/filesPath would block mkdirs, so it is deleted first.
     */
    private static void ensureAppDataDir(Context context, String filesPath) {
        if (context == null) {
            return;
        }
        ApplicationInfo appInfo = context.getApplicationInfo();
        if (appInfo != null && !TextUtils.isEmpty(appInfo.dataDir)) {
            File f = new File(appInfo.dataDir + "/" + filesPath);
            if (f != null && f.isFile()) {
                f.delete();
            }
            f.mkdirs();
        }
    }

    /**
     * Each failed attempt sleeps 10 ms, so three retries wait at most about 30 ms; a count of zero
     * or less makes one attempt without sleeping.
     */
    private static File getFilesDirWithRetry(Context context, int nRetrys) {
        ensureAppDataDir(context, "files");

        File f = null;
        if (context != null) {
            if (nRetrys > 0) {
                int nIndex = 0;
                while (nIndex < nRetrys) {
                    f = context.getFilesDir();
                    if (f != null) {
                        break;
                    }
                    SystemClock.sleep(10);
                    nIndex++;
                }
            } else {
                f = context.getFilesDir();
            }
        }

        return f;
    }

    /**
     * Exceptions from unavailable external storage are swallowed; the guard skips a method missing
     * before API 8.
     */
    private static File getExternalFilesDir(Context context) {
        File dir = null;
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            try {
                dir = context.getExternalFilesDir(null);
            } catch (Exception e) {
            }
        }
        return dir;
    }

    private static String getStorageRootDir(Context context) {
        String path = null;
        if (context != null) {
            File dir = getExternalFilesDir(context);
            if (dir != null) {
                path = dir.getAbsolutePath();
            }

            try {
                // Fallback when the external files dir is unavailable; the path is built from the
                // package name and created below.
                if (TextUtils.isEmpty(path)) {
                    path = new File(Environment.getExternalStorageDirectory(),
                            "/android/data/" + context.getPackageName() + "/files/").getAbsolutePath();
                }

                // make sure the path exists
                new File(path + "/").mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return path;
    }
    
    /**
     * Null is ignored. A missing file is created empty with its parents; IOException if parents
     * cannot be made or the modification time cannot be set.
     */
    public static void touchFile(File f) throws IOException {
        if (f != null) {
            if (!f.exists()) {
                File tempParent = f.getParentFile();
                if (tempParent != null && !tempParent.exists()) { 
                    if (!tempParent.mkdirs()) { 
                        throw new IOException("Cannot create parent directories for file: " + f);
                    }
                }
                f.createNewFile();
            }
            if (!f.setLastModified(System.currentTimeMillis())) {
                throw new IOException("Unable to set the last modification time for " + f);
            }
        }
    }

    /** Free space of the data partition. */
    public static class StorageInfo {
        public long freeBytes;
    }

    public static StorageInfo getStorageInfo() {
        StorageInfo info = new StorageInfo();
        // Counts bytes available to applications on the data partition.
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        info.freeBytes = fs.getAvailableBytes();
        return info;
    }
}
