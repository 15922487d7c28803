/*
 * Locates the user's custom lock-screen background, a fixed-name file in the app's files
 * directory, and provides helpers for theme screens. hasCustomBackground and getBackgroundPath
 * build the same path, and the latter returns it only when the file exists. refreshBlurImage uses
 * that check to flag the preview as changed in AppLockPrefs.
 */
package ks.cm.antivirus.applock.theme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;

import ks.cm.antivirus.common.utils.StorageUtils;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.main.MobileDubaApplication;

public class AppLockBackground {

    public static boolean hasCustomBackground() {
        File customBG = new File(getBackgroundDir(MobileDubaApplication.getInstance()), getFileName());
        return (customBG != null && customBG.exists());
    }

    public static String getBackgroundDir(Context context) {
        return StorageUtils.getFilesDirAbsolutePath(context);
    }

    public static String getFileName() {
        return "custom_applock_bg.jpg";
    }

    public static String getBackgroundPath() {
        // pkgName holds the resulting path and stays null when the directory string is empty or
        // the file is missing, so callers must handle null.
        String pkgName = null;
        String bgPath = getBackgroundDir(MobileDubaApplication.getInstance());
        File path = null;
        if (!TextUtils.isEmpty(bgPath)) {
            path = new File(bgPath);
        }
        if (path != null){
            bgPath = new File(path, getFileName()).getAbsolutePath();
            File file = new File(bgPath);
            if (file.exists()) {
                pkgName = bgPath;
            }
        }
        return pkgName;

    }

    public static boolean isSupported(String pkgName) {
        return false;
    }

    public static int getCallerPage(Intent intent) {
        // Defaults to 1 both when the intent is null and when it lacks the cm_caller_page extra.
        int callerpage = 1;
        if (intent != null) {
            callerpage = intent.getIntExtra("cm_caller_page", 1);
        }
        return callerpage;
    }

    /**
     * A theme image finished loading: when a custom background is set, the lock screen preview
     * is marked to be redrawn from it.
     */
    public static void refreshBlurImage(String key) {
        if (hasCustomBackground()) {
            AppLockPrefs.getInstance().setThemeLockscreenPreviewCustomBackgroundChanged(true);
        }
    }
}
