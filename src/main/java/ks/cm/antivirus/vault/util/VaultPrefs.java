/*
 * Keeps the vault's settings, flags and counters in one private preferences file. The file is
 * looked up through the application singleton on each access, and nothing is cached in this
 * object. Keys come partly from VaultSettingKeys and VaultStateKeys and partly from private
 * constants. The stored item and file counts are not kept here: they are read from VaultConfig and
 * VaultFileUtil. The daily report takes a set order of calls. recordDailyCheck raises a flag when
 * the day has changed, addDailyCount adds up photos, and finishDailyCheck stamps the day and
 * commits.
 */
package ks.cm.antivirus.vault.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * The vault's settings and state, kept in their own SharedPreferences under the names of
 * VaultSettingKeys / VaultStateKeys. Writes are applied at once; commit and flush write them
 * through to disk.
 */
public class VaultPrefs {
    /**
     * Keys from VaultSettingKeys, VaultStateKeys and the private constants below all share this
     * one file, so their names must not collide.
     */
    private static final String PREFS_NAME = "vault_prefs";

    private static final String KEY_VAULT_TYPE = "vault_type";
    private static final String KEY_VAULT_RECOVERED = "vault_recovered";
    private static final String KEY_APP_MIGRATED_PATH = "vault_app_migrated_path";
    private static final String KEY_REPORT_ENABLED = "vault_report_enabled";
    private static final String KEY_VAULT_MODE = "vault_mode";
    private static final String KEY_EDIT_MODE = "vault_edit_mode";
    private static final String KEY_EXTERNAL_ADD_COUNT = "vault_external_add_count";
    private static final String KEY_DAILY_REPORT_NEEDED = "vault_daily_report_needed";
    private static final String KEY_FIRST_SHOT_STATE = "vault_first_shot_state";
    private static final String KEY_STATUS_FLAG = "vault_status_flag";

    private static VaultPrefs sInstance;

    /**
     * The lazy singleton is synchronized so that two threads cannot make two instances. The
     * instance holds no values of its own, so every read goes back to the preferences.
     */
    public static synchronized VaultPrefs getInstance() {
        if (sInstance == null) {
            sInstance = new VaultPrefs();
        }
        return sInstance;
    }

    /**
     * Every getter and setter depends on MobileDubaApplication.getInstance() returning the running
     * application. Calling one before the application exists would throw.
     */
    private SharedPreferences prefs() {
        return MobileDubaApplication.getInstance().getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    private void putString(String key, String value) {
        // apply() makes the new value visible to later reads at once, while the disk write goes on
        // in the background. A get right after a put therefore sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    private int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    private void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    private void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    private boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    // folder and migration

    public String getMigrationState() {
        // An empty string means no migration state has been stored.
        return getString(VaultSettingKeys.migration, "");
    }

    public void setMigrationState(String state) {
        putString(VaultSettingKeys.migration, state);
    }

    public String getVaultFolder() {
        return getString(VaultSettingKeys.folder, "");
    }

    public void setVaultFolder(String folder) {
        putString(VaultSettingKeys.folder, folder);
    }

    public void setAppMigratedPath(String path) {
        putString(KEY_APP_MIGRATED_PATH, path);
    }

    // vault type and recovery

    public int getVaultType() {
        return getInt(KEY_VAULT_TYPE, 0);
    }

    public void setVaultType(int type) {
        putInt(KEY_VAULT_TYPE, type);
    }

    public boolean isVaultRecovered() {
        return getBoolean(KEY_VAULT_RECOVERED, false);
    }

    public void setVaultRecovered() {
        putBoolean(KEY_VAULT_RECOVERED, true);
    }

    /** True once a vault folder has been recorded. */
    public boolean isVaultSetUp() {
        // Setup depends only on a non-empty folder. The default "" counts as not set up. Storing
        // "" or null, which removes the key, turns this back to false.
        return getVaultFolder().length() > 0;
    }

    // counts

    public int getRestoreCount() {
        return getInt(VaultSettingKeys.restoreFileCountDoubleBackup, 0);
    }

    public void setRestoreCount(int count) {
        putInt(VaultSettingKeys.restoreFileCountDoubleBackup, count);
    }

    /** Records in the vault's database. */
    public int getVaultItemCount() {
        return VaultConfig.getVaultFileCount();
    }

    /** Encrypted files in the vault folder. */
    public int getVaultFileCount() {
        return VaultFileUtil.getVaultFileCount();
    }

    public void recordHiddenPhotoCount(int count) {
        // Hidden photos feed the daily report counter and have no key of their own.
        addDailyCount(count);
    }

    public void increaseExternalAddCount(int count) {
        // This reads and then writes, adding to the stored total. The total starts from 0 when
        // nothing is stored, so adding 3 and then 2 stores 5.
        putInt(KEY_EXTERNAL_ADD_COUNT, getExternalAddCount() + count);
    }

    public int getExternalAddCount() {
        return getInt(KEY_EXTERNAL_ADD_COUNT, 0);
    }

    // recommend dialog

    public int getRecommendDialogShowTimes() {
        return getInt(VaultSettingKeys.recommendDialogShowTimes, 0);
    }

    public void setRecommendDialogShowTimes(int times) {
        putInt(VaultSettingKeys.recommendDialogShowTimes, times);
    }

    public long getRecommendDialogLastShowTime() {
        return getLong(VaultSettingKeys.recommendDialogLastShowTime, 0);
    }

    public void setRecommendDialogLastShowTime(long time) {
        putLong(VaultSettingKeys.recommendDialogLastShowTime, time);
    }

    // state flags

    public void setReportEnabled(boolean enabled) {
        putBoolean(KEY_REPORT_ENABLED, enabled);
    }

    public void setVaultMode(int mode) {
        putInt(KEY_VAULT_MODE, mode);
    }

    /** Loads the stored state from disk. */
    public void loadVaultState() {
        // Only gets the preferences object and drops it. No value is read or changed here.
        prefs();
    }

    public void setEditMode(boolean editMode) {
        putBoolean(KEY_EDIT_MODE, editMode);
    }

    public boolean isInstructionRead() {
        return getBoolean(VaultSettingKeys.userInstructionsClicked, false);
    }

    public void markInstructionRead() {
        putBoolean(VaultSettingKeys.userInstructionsClicked, true);
    }

    /** No cloud backup in this app: never done. */
    public boolean isBackupDone() {
        return false;
    }

    public boolean isRestoreDone() {
        return false;
    }

    public boolean isCloudIdFillNeeded() {
        return false;
    }

    // password (VaultController)

    public String getPassword() {
        return getString(VaultSettingKeys.password, "");
    }

    public void setPassword(String password) {
        putString(VaultSettingKeys.password, password);
    }

    public boolean isUsingPasscode() {
        return getBoolean(VaultSettingKeys.usePasscode, false);
    }

    public void setUsePasscode(boolean usePasscode) {
        putBoolean(VaultSettingKeys.usePasscode, usePasscode);
    }

    public int getFirstShotState() {
        return getInt(KEY_FIRST_SHOT_STATE, 0);
    }

    public void setFirstShotState(int state) {
        putInt(KEY_FIRST_SHOT_STATE, state);
    }

    public int getStatusFlag() {
        return getInt(KEY_STATUS_FLAG, 0);
    }

    public void setStatusFlag(int flag) {
        putInt(KEY_STATUS_FLAG, flag);
    }

    // daily report: the day of the last check, and the photos added since the last report

    private static int today() {
        Calendar c = Calendar.getInstance();
        // Day-of-year never goes above 366, so year*1000 + day is unique for each day. Day 45 of
        // year Y gives Y*1000+45, and the first day of the next year always compares higher.
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }

    /** Marks a report as due when the day has changed since the last check. */
    public void recordDailyCheck() {
        int lastDay = getInt(VaultStateKeys.reportDailyConf, 0);
        int day = today();
        // On the first check, a stored 0 means no day has been recorded. Today is only stamped,
        // and no report is marked as due.
        if (lastDay == 0) {
            putInt(VaultStateKeys.reportDailyConf, day);
        } else if (lastDay != day) {
            setDailyReportNeeded(true);
        }
    }

    public boolean isDailyReportNeeded() {
        return getBoolean(KEY_DAILY_REPORT_NEEDED, false);
    }

    public void setDailyReportNeeded(boolean needed) {
        putBoolean(KEY_DAILY_REPORT_NEEDED, needed);
    }

    public int getDailyReportCount() {
        return getInt(VaultSettingKeys.reportItemNewPhotoDaily, 0);
    }

    public void setDailyReportCount(int count) {
        putInt(VaultSettingKeys.reportItemNewPhotoDaily, count);
    }

    public void addDailyCount(int count) {
        // Adds to the stored count, which starts at 0. This does not check whether a report is
        // due.
        setDailyReportCount(getDailyReportCount() + count);
    }

    public void finishDailyCheck() {
        // Once today is stamped, recordDailyCheck stays quiet until the day changes. This method
        // does not clear the due flag or the photo count, so the caller must reset them with their
        // setters.
        putInt(VaultStateKeys.reportDailyConf, today());
        commit();
    }

    // saving

    public void commit() {
        // Commits a new editor with no changes of its own. commit() runs on the calling thread and
        // returns only when it has finished.
        prefs().edit().commit();
    }

    public void flush() {
        // The same as commit().
        commit();
    }
}
