/*
 * Runs one-time preference migrations chosen by the version last recorded in AppLockPrefs, then
 * records CURRENT_VERSION so later calls return at once.
 */
package ks.cm.antivirus.applock.util;

import android.text.TextUtils;
import android.util.Base64;

import ks.cm.antivirus.config.AppConfig;

/**
 * <code>AppLock</code> 迁移.
 *
 */
public class AppLockMigration {

    private static final int CURRENT_VERSION = 10003019;

    public static void applyMigrations() {
        AppLockPrefs prefs = AppLockPrefs.getInstance();
        int lastMigratedVersion = prefs.getLastMigratedVersion();

        if (CURRENT_VERSION == lastMigratedVersion) return;

        // Each step runs when the stored version is below its threshold. A fresh install (stored
        // 0) runs all of them in order, while a stored 20880000 runs only the theme-list and
        // legacy-theme steps.
        if (lastMigratedVersion == 0) {
            migrateOldDefaults();
        }
        if (lastMigratedVersion < 20850000) {
            setDefaultTheme();
        }
        if (lastMigratedVersion < 20900000) {
            migrateThemeList();
        }
        if (lastMigratedVersion < 20920000) {
            migrateLegacyTheme();
        }

        prefs.setLastMigratedVersion(CURRENT_VERSION);
    }


    private static void migrateOldDefaults() {
    }

    private static void setDefaultTheme() {
        AppLockPrefs prefs = AppLockPrefs.getInstance();
        prefs.putString("applock_current_theme", "com.alterel.security.applock.default");
    }

    private static void migrateThemeList() {
        // Copies a Base64 theme list from remote config into prefs as JSON; an empty value changes
        // nothing. Malformed Base64 makes Base64.decode throw IllegalArgumentException, which
        // leaves applyMigrations before the version is saved.
        String b64Themes = AppConfig.getString("applock",
                "cmsecurity_applock_theme_info_list_b64",
                "");
        if (!TextUtils.isEmpty(b64Themes)) {
            byte[] data = Base64.decode(b64Themes, Base64.DEFAULT);
            AppLockPrefs prefs = AppLockPrefs.getInstance();

            prefs.setThemeListJson(new String(data));
        }
    }

    private static void migrateLegacyTheme() {
    }

}
