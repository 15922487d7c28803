/*
 * Stores each setting as a key in one shared-preferences file, reached through the singleton from
 * getInstance. Every getter and setter goes through prefs(), which takes the context from
 * AppEnvironment and opens the file again on each call. Setters use apply, so a write reaches
 * memory at once and disk later. Keys used by more than one method are constants, the rest are
 * literals. saveVersionCodeAsync is the one method with logic of its own: on an executor it
 * compares the stored version code with the installed one, tells the listener, then stores the new
 * one.
 */
package ks.cm.antivirus.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alterel.security.threading.CmsExecutors;
import com.alterel.security.util.PackageInfoUtil;

import ks.cm.antivirus.common.env.AppEnvironment;

/**
 * The app's one settings store. All processes share one file; it is opened in multi-process mode
 * on every access, so a value written by one process is read by the others.
 */
public class GlobalPref {
    /**
     * The file name on disk; changing it starts from an empty file, so every getter would return
     * its default.
     */
    private static final String PREF_NAME = "global_pref";

    /**
     * These strings are the stored keys; renaming one makes existing users' values unreachable,
     * and its getter falls back to the default.
     */
    private static final String VERSION_CODE = "version_code";
    private static final String VERSION_NAME = "version_name";
    private static final String FIRST_UPDATE_CLOUD_ASSET = "first_update_cloud_asset";
    private static final String LANGUAGE_FOLLOW_SYSTEM = "language_follow_system";
    private static final String LAST_SCAN_DATE = "last_scan_date";
    private static final String GUIDE_LAST_SHOWN_TIME = "guide_last_shown_time";
    private static final String ANTITHEFT_ACCOUNT = "antitheft_account";
    private static final String NEW_INSTALL = "new_install";

    /**
     * Created when the class loads; it holds no settings itself, only the listener, since every
     * value lives in the file.
     */
    private static final GlobalPref INSTANCE = new GlobalPref();

    /**
     * volatile so the executor thread sees a listener set from another thread; run() reads it once
     * into a local.
     */
    private volatile OnVersionChangedListener versionListener;

    public static GlobalPref getInstance() {
        return INSTANCE;
    }

    /**
     * MODE_MULTI_PROCESS is deprecated in the platform, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private SharedPreferences prefs() {
        // The context provider must be ready before the first access, because every read and write
        // passes through here.
        Context context = AppEnvironment.getInstance().getContextProvider().getContext();
        // In multi-process mode, getSharedPreferences reloads the file when another process has
        // changed it, which is why this is opened again on every call.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
    }

    // ---- generic ----
    public boolean getBoolean(String key, boolean def) { return prefs().getBoolean(key, def); }
    /**
     * apply writes to disk in the background; another process sees the value only once that write
     * has landed and it opens the file again.
     */
    public void putBoolean(String key, boolean value) { prefs().edit().putBoolean(key, value).apply(); }
    /**
     * Keys are typed: reading a key stored as another type, such as getInt on a boolean, throws
     * ClassCastException.
     */
    public int getInt(String key, int def) { return prefs().getInt(key, def); }
    public void putInt(String key, int value) { prefs().edit().putInt(key, value).apply(); }
    public long getLong(String key, long def) { return prefs().getLong(key, def); }
    public void putLong(String key, long value) { prefs().edit().putLong(key, value).apply(); }
    public String getString(String key, String def) { return prefs().getString(key, def); }
    public void putString(String key, String value) { prefs().edit().putString(key, value).apply(); }
    /**
     * True even when the stored value equals a getter's default, unlike comparing the value.
     */
    public boolean contains(String key) { return prefs().contains(key); }

    // ---- version ----
    public void setVersionListener(OnVersionChangedListener listener) {
        // Replaces any earlier listener; with null, changes are still stored but nobody is told.
        versionListener = listener;
    }

    /**
     * Off the calling thread: compares the stored version code with the installed one, tells the
     * listener (first run or change), then stores the installed one.
     */
    public void saveVersionCodeAsync(final Context context) {
        // Runs on the executor from CmsExecutors, so the caller returns before the version is
        // compared or stored.
        CmsExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int cur = PackageInfoUtil.getVersionCode(context);
                // 0 is the default, so a missing key reads as no version stored yet.
                int old = getInt(VERSION_CODE, 0);
                // Same version: no callback and no write.
                if (old == cur) {
                    return;
                }
                // Read once so a listener swapped on another thread cannot change between the null
                // check and the call.
                OnVersionChangedListener l = versionListener;
                if (l != null) {
                    // Example: nothing stored and 120 installed gives onVersionChanged(120), then
                    // 120 is stored. Next time, with 125 installed, this gives
                    // onVersionChangedFrom(120, 125). A downgrade also takes the second branch.
                    if (old == 0) {
                        l.onVersionChanged(cur);
                    } else {
                        l.onVersionChangedFrom(old, cur);
                    }
                }
                // Stored after the callback: if the listener throws, this line is skipped, so the
                // next call reports the same change again. With no listener the change is stored
                // anyway and never reported.
                putInt(VERSION_CODE, cur);
            }
        });
    }

    /** Reloads the store from disk, taking in what another process or package wrote. */
    public void importPrefs() {
        // The returned store is discarded; opening it in multi-process mode is what reloads a file
        // changed elsewhere.
        prefs();
    }

    /**
     * Writes the version name key; no method in this class reads it back.
     */
    public void migrateVersion(String version) { putString(VERSION_NAME, version); }

    /** True once: on the first call after install. */
    public synchronized boolean checkFirstUpdateCloudAsset() {
        // The default true makes the first call return true. apply updates memory at once, so
        // later calls in this process return false. synchronized keeps the read and clear together
        // among this process's threads only.
        boolean first = getBoolean(FIRST_UPDATE_CLOUD_ASSET, true);
        if (first) {
            putBoolean(FIRST_UPDATE_CLOUD_ASSET, false);
        }
        return first;
    }

    // ---- settings ----
    /** The settings switch turns the scheduler's type (1 daily, 2 weekly, 3 monthly) on as daily. */
    public boolean isScheduledScanEnabled() { return getScheduledTaskType() != 0; }
    /**
     * false writes 0, which isScheduledScanEnabled reads as off; true always writes 1, replacing a
     * stored 2 or 3.
     */
    public void setScheduledScanEnabled(boolean v) { putInt("scheduled_task_type", v ? 1 : 0); }
    public void setScheduledScanTime(long v) { putLong("scheduled_scan_time", v); }
    /**
     * Like most switches here this defaults to off until written.
     */
    public boolean isAutoUpdateEnabled() { return getBoolean("auto_update_enabled", false); }
    public void setAutoUpdateEnabled(boolean v) { putBoolean("auto_update_enabled", v); }
    public boolean isIntimeProtectEnabled() { return getBoolean("intime_protect_enabled", false); }
    public void setIntimeProtectEnabled(boolean v) { putBoolean("intime_protect_enabled", v); }
    public boolean isNotifyShortcutEnabled() { return getBoolean("notify_shortcut_enabled", false); }
    public void setNotifyShortcutEnabled(boolean v) { putBoolean("notify_shortcut_enabled", v); }
    public boolean isScreenSaverEnabled() { return getBoolean("screen_saver_enabled", false); }
    public void setScreenSaverEnabled(boolean v) { putBoolean("screen_saver_enabled", v); }
    public void setScreenSaverState(int v) { putInt("screen_saver_state", v); }
    /**
     * 0 until a state is written; the meaning of other values is set by the callers.
     */
    public int getPrivacyBrowsingState() { return getInt("privacy_browsing_state", 0); }
    public void setPrivacyBrowsingState(int v) { putInt("privacy_browsing_state", v); }
    /**
     * These two switches, cloud and user experience, default to on, unlike the others.
     */
    public boolean isCloudExperienceEnabled() { return getBoolean("cloud_experience_enabled", true); }
    public void setCloudExperienceEnabled(boolean v) { putBoolean("cloud_experience_enabled", v); }
    public boolean isUserExperienceEnabled() { return getBoolean("user_experience_enabled", true); }
    public void setUserExperienceEnabled(boolean v) { putBoolean("user_experience_enabled", v); }
    /** The app's language follows the system's (the default until a language is chosen). */
    public boolean isFollowSystemLanguage() { return getBoolean(LANGUAGE_FOLLOW_SYSTEM, true); }

    // ---- heuristic scan ----
    public boolean isHeuristicScanEnabled() { return getBoolean("heuristic_scan_enabled", false); }
    /**
     * The level and the adv value below default to 0 when never written.
     */
    public void setHeuristicScanEnabled(boolean v) { putBoolean("heuristic_scan_enabled", v); }
    public int getHeuristicScanLevel() { return getInt("heuristic_scan_level", 0); }
    public void setHeuristicScanLevel(int v) { putInt("heuristic_scan_level", v); }
    public int getHeuristicScanAdv() { return getInt("heuristic_scan_adv", 0); }
    public void setHeuristicScanAdv(int v) { putInt("heuristic_scan_adv", v); }
    /**
     * These keys have setters only; they can be read only through the generic getBoolean with the
     * same literal key.
     */
    public void setHeuristicScanUserChoice(boolean v) { putBoolean("heuristic_scan_user_choice", v); }
    public void setHeuristicSettingNew(boolean v) { putBoolean("heuristic_setting_new", v); }
    public boolean isInspireSwitchNonSdcard() { return getBoolean("inspire_switch_non_sdcard", false); }
    public void setInspireSwitchNonSdcard(boolean v) { putBoolean("inspire_switch_non_sdcard", v); }

    // ---- URL / clipboard cleaning ----
    public boolean isFinancialUrlClean() { return getBoolean("financial_url_clean", false); }
    /**
     * The four URL-category switches and the suggestion switch each default to off and have their
     * own key.
     */
    public void setFinancialUrlClean(boolean v) { putBoolean("financial_url_clean", v); }
    public boolean isXxxUrlClean() { return getBoolean("xxx_url_clean", false); }
    public void setXxxUrlClean(boolean v) { putBoolean("xxx_url_clean", v); }
    public boolean isMedicalUrlClean() { return getBoolean("medical_url_clean", false); }
    public void setMedicalUrlClean(boolean v) { putBoolean("medical_url_clean", v); }
    public boolean isFullUrlClean() { return getBoolean("full_url_clean", false); }
    public void setFullUrlClean(boolean v) { putBoolean("full_url_clean", v); }
    public boolean isSuggestionClean() { return getBoolean("suggestion_clean", false); }
    public void setSuggestionClean(boolean v) { putBoolean("suggestion_clean", v); }
    public boolean isClipboardCleanSetting() { return getBoolean("clipboard_clean_setting", false); }
    public void setClipboardCleanSetting(boolean v) { putBoolean("clipboard_clean_setting", v); }
    /**
     * Write-only here; the count is read only through getInt with the same key.
     */
    public void setClipboardCondNotClickTimes(int v) { putInt("clipboard_cond_not_click_times", v); }
    public boolean isSafeBrowsing() { return getBoolean("safe_browsing", false); }
    public void setSolvingUrlProblem(boolean v) { putBoolean("solving_url_problem", v); }
    public void setScreenOffDuringBrowsing(boolean v) { putBoolean("screen_off_during_browsing", v); }
    /**
     * Empty text when nothing was ignored yet.
     */
    public String getLastIgnoreClipboardData() { return getString("last_ignore_clipboard_data", ""); }

    // ---- version / intro ----
    public int getIntroPageFlag() { return getInt("intro_page_flag", 0); }
    /**
     * 0 until a flag is written.
     */
    public void setIntroPageFlag(int v) { putInt("intro_page_flag", v); }
    public void setIntroPageShowed(boolean v) { putBoolean("intro_page_showed", v); }
    /** Forgets when the last virus scan ran. */
    public void resetAntiScanTime() { prefs().edit().remove(LAST_SCAN_DATE).apply(); }
    public void setAboutWechatNew(boolean v) { putBoolean("about_wechat_new", v); }
    public void setAppSessionStopped(boolean v) { putBoolean("app_session_stopped", v); }

    // ---- guide ----
    public int getGuideDialogCount() { return getInt("guide_dialog_count", 0); }
    public void setGuideDialogCount(int v) { putInt("guide_dialog_count", v); }
    public long getGuideDialogTime() { return getLong("guide_dialog_time", 0L); }
    public void setGuideDialogTime(long v) { putLong("guide_dialog_time", v); }
    public int getGuideNotificationCount() { return getInt("guide_notification_count", 0); }
    public void setGuideNotificationCount(int v) { putInt("guide_notification_count", v); }
    public long getGuideNotificationTime() { return getLong("guide_notification_time", 0L); }
    public void setGuideNotificationTime(long v) { putLong("guide_notification_time", v); }
    /** When the install guide dialog was last shown. */
    public long getGuideLastShownTime() { return getLong(GUIDE_LAST_SHOWN_TIME, 0L); }
    /**
     * Writes GUIDE_LAST_SHOWN_TIME, the same key getGuideLastShownTime reads, so whatever is set
     * here is what that getter returns.
     */
    public void setGuideInstallCmTimeThreshold(long v) { putLong(GUIDE_LAST_SHOWN_TIME, v); }
    /**
     * No setter here; it stays false unless written through putBoolean with this key.
     */
    public boolean isOnekeyProcess() { return getBoolean("onekey_process", false); }
    public String getLastAppPackageName() { return getString("last_app_package_name", ""); }
    public void setLastAppPackageName(String v) { putString("last_app_package_name", v); }

    // ---- watchdog ----
    public int getKwatchdogVersion() { return getInt("kwatchdog_version", 0); }
    /**
     * 0 means no version has been stored.
     */
    public void setKwatchdogVersion(int v) { putInt("kwatchdog_version", v); }

    // ---- ids / report ----
    public String getClientGaid() { return getString("client_gaid", ""); }
    /**
     * Drops every dash, so "ab-cd-ef" becomes "abcdef"; with no id stored the result is empty.
     */
    public String getClientGaidNoDash() { return getClientGaid().replace("-", ""); }
    public String getGpChannel() { return getString("gp_channel", ""); }
    /**
     * true until markNotNewInstall writes false; no method here sets it back to true.
     */
    public boolean isNewInstall() { return getBoolean(NEW_INSTALL, true); }
    public void markNotNewInstall() { putBoolean(NEW_INSTALL, false); }
    public long getNewInstallReport() { return getLong("new_install_report", 0L); }
    /**
     * 0 until a report time is written.
     */
    public void setNewInstallReport(long v) { putLong("new_install_report", v); }

    // ---- anti-theft ----
    public String getAntiThiefGcmEmail() { return getString(ANTITHEFT_ACCOUNT, ""); }
    public void setAntiThiefGcmEmail(String v) { putString(ANTITHEFT_ACCOUNT, v); }
    /**
     * False until a non-empty account is saved under ANTITHEFT_ACCOUNT.
     */
    public boolean hasAntiThiefEmail() { return !TextUtils.isEmpty(getAntiThiefGcmEmail()); }
    /**
     * Both read the same key as getAntiThiefGcmEmail, so all three always return the same value.
     */
    public String getAntitheftAccount() { return getAntiThiefGcmEmail(); }
    public String getSavedAccount() { return getAntiThiefGcmEmail(); }
    public void setAntiThiefGcmRegid(String v) { putString("antithief_gcm_regid", v); }
    public int getAntitheftEnterCount() { return getInt("antitheft_enter_count", 0); }
    public void setAntitheftEnterCount(int v) { putInt("antitheft_enter_count", v); }
    public int getAntitheftLockFlag() { return getInt("antitheft_lock_flag", 0); }
    /**
     * Engine state, state and password are written here but read only through the generic getters.
     */
    public void setAntitheftEngineState(int v) { putInt("antitheft_engine_state", v); }
    public void setAntitheftState(int v) { putInt("antitheft_state", v); }
    public void setAntitheftPassword(String v) { putString("antitheft_password", v); }
    /**
     * Defaults to true, so it counts as a first entry until false is written.
     */
    public boolean isAntitheftFirstEnter() { return getBoolean("antitheft_first_enter", true); }
    public void setAntitheftFirstEnter(boolean v) { putBoolean("antitheft_first_enter", v); }
    /**
     * The inactive, SIM and wipe flags all default to false and have no setter here.
     */
    public boolean isAntitheftDataInactive() { return getBoolean("antitheft_data_inactive", false); }
    public boolean isAntitheftInactivePending() { return getBoolean("antitheft_inactive_pending", false); }
    public boolean isAntitheftInactiveHandled() { return getBoolean("antitheft_inactive_handled", false); }
    public boolean isAntitheftMoreSimAlter() { return getBoolean("antitheft_more_sim_alter", false); }
    public boolean isWipeDataSwitch() { return getBoolean("wipe_data_switch", false); }
    public void setOriginAntitheftUser(boolean v) { putBoolean("origin_antitheft_user", v); }
    /**
     * Two separate keys; writing one leaves the other unchanged.
     */
    public void setGetGcmRegisterTime(long v) { putLong("get_gcm_register_time", v); }
    public void setGetGcmRegisterTime2(long v) { putLong("get_gcm_register_time2", v); }

    // ---- app lock ----
    public boolean isCmsPatternVerified() { return getBoolean("cms_pattern_verified", false); }
    /**
     * The verified and reset flags default to false.
     */
    public void setCmsPatternVerified(boolean v) { putBoolean("cms_pattern_verified", v); }
    public boolean isResetPatternPassword() { return getBoolean("reset_pattern_password", false); }
    public void setResetPatternPassword(boolean v) { putBoolean("reset_pattern_password", v); }
    public void setBackupUnlockTimestamp(long v) { putLong("backup_unlock_timestamp", v); }
    /**
     * Stores the wall-clock time in milliseconds, so a change to the device clock shifts it.
     */
    public void markServiceLiveTime() { putLong("service_live_time", System.currentTimeMillis()); }
    /**
     * false unless this key is written through putBoolean.
     */
    public boolean isVaultPromotionEnabled() { return getBoolean("vault_promotion_enabled", false); }
    public void setPhoneGuidePending(boolean v) { putBoolean("phone_guide_pending", v); }

    // ---- defend / scan ----
    public long getCommonSelfCrashVersion() { return getLong("common_self_crash_version", 0L); }
    /**
     * Stored as a long; 0 until a version is written.
     */
    public void setCommonSelfCrashVersion(long v) { putLong("common_self_crash_version", v); }
    public void setCloudUpdateTime(long v) { putLong("cloud_update_time", v); }
    public long getLastAutoUpdateTime() { return getLong("last_auto_update_time", 0L); }
    /**
     * Each of these timestamps reads 0 when the key was never written.
     */
    public long getLastDsTriggerScanTime() { return getLong("last_ds_trigger_scan_time", 0L); }
    public long getLastScanDate() { return getLong(LAST_SCAN_DATE, 0L); }
    public long getLastScheduledTaskTime() { return getLong("last_scheduled_task_time", 0L); }
    /**
     * The same key setScheduledScanEnabled writes and isScheduledScanEnabled tests against 0.
     */
    public int getScheduledTaskType() { return getInt("scheduled_task_type", 0); }
    public String getScanAppHoleWhite() { return getString("scan_app_hole_white", ""); }
    public boolean isPowerBoostSwitch() { return getBoolean("power_boost_switch", false); }
    /** 1 = on. */
    public int getWifiAssistantState() { return getInt("wifi_assistant_state", 0); }
    /** 1 = on. */
    public int getWifiPowerSavingState() { return getInt("wifi_power_saving_state", 0); }
    /**
     * Only ever sets true; no method here turns base protection off again.
     */
    public void enableBaseProtection() { putBoolean("base_protection_active", true); }
    public boolean isBaseProtectionActive() { return getBoolean("base_protection_active", false); }
    public void setProblemCount(int v) { putInt("problem_count", v); }
    /**
     * 0 until a count is written.
     */
    public int getProblemCount() { return getInt("problem_count", 0); }
    public void setIgnoreRecommendPkg(String v) { putString("ignore_recommend_pkg", v); }

    // ---- push ----
    public String getPushGcmRegid() { return getString("push_gcm_regid", ""); }
    /**
     * The id, its timestamp and its version are three separate keys and can be written
     * independently.
     */
    public void setPushGcmRegid(String v) { putString("push_gcm_regid", v); }
    public long getPushGcmTimestamp() { return getLong("push_gcm_timestamp", 0L); }
    public void setPushGcmTimestamp(long v) { putLong("push_gcm_timestamp", v); }
    public String getPushGcmVer() { return getString("push_gcm_ver", ""); }
    public void setPushGcmVer(String v) { putString("push_gcm_ver", v); }

    // ---- notification ----
    public boolean isPolicyNotFirstLaunch() { return getBoolean("policy_not_first_launch", false); }
    /**
     * Defaults to false, so the first launch reads as not yet done.
     */
    public void setPolicyNotFirstLaunch(boolean v) { putBoolean("policy_not_first_launch", v); }
    public boolean isConflictAlertGuideLaunched() { return getBoolean("conflict_alert_guide_launched", false); }
    /**
     * One-way: marks the guide as launched, and nothing here clears it.
     */
    public void markConflictAlertGuideLaunched() { putBoolean("conflict_alert_guide_launched", true); }
    public boolean isClickMenuItemNotifyOnce() { return getBoolean("click_menu_item_notify_once", false); }
    /**
     * Each package gets its own key, so "a.b" is stored under noti_rcmd_app_show_count_a.b with a
     * default of 0; a null package becomes the text null in the key.
     */
    public int getNotiRcmdAppShowCount(String pkg) { return getInt("noti_rcmd_app_show_count_" + pkg, 0); }
    public void setNotiRcmdAppShowCount(String pkg, int v) { putInt("noti_rcmd_app_show_count_" + pkg, v); }

    // ---- update ----
    public boolean isUpdateNotifyTagSwitch() { return getBoolean("update_notify_tag_switch", false); }
    /**
     * The notify tag switch defaults to off.
     */
    public void setUpdateNotifyTagSwitch(boolean v) { putBoolean("update_notify_tag_switch", v); }

    /** Told by GlobalPref.saveVersionCodeAsync when the installed version differs from the stored one. */
    public interface OnVersionChangedListener {
        /** First run: no version was stored yet. */
        void onVersionChanged(int curVersion);

        /** Upgrade (or downgrade) from oldVersion. */
        void onVersionChangedFrom(int oldVersion, int curVersion);
    }
}
