/*
 * Stores app-lock settings as typed key/value pairs in GlobalPref and keeps an in-memory map of
 * every value it has read or written. Each value type has three synchronized primitives. Put
 * writes GlobalPref and then the map. Load always reads GlobalPref and refreshes the map.
 * GetCached answers from the map when the key is present and otherwise falls back to load. Most
 * named getters and setters only pick a key and a default; a few build per-package keys, stamp
 * times or decrypt, and two lists are stored as comma-joined strings with a lazily built in-memory
 * copy.
 */
package ks.cm.antivirus.applock.util;

import android.text.TextUtils;

import com.alterel.security.util.Singleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.main.GlobalPref;

/**
 * One shared object is reached through getInstance. Every primitive that touches the map or
 * GlobalPref locks on the object it is called on.
 */
public class AppLockPrefs {

    /**
     * createInstance is the only place here that builds the shared object; it goes through the
     * constructor, which binds the object to GlobalPref.getInstance().
     */
    private static Singleton<AppLockPrefs> instance = new Singleton<AppLockPrefs>() {
        @Override
        protected AppLockPrefs createInstance() {
            return new AppLockPrefs();
        }
    };

    public static AppLockPrefs getInstance() {
        return instance.get();
    }

    /**
     * GlobalPref is written before the map, so this method caches a value only once it has been
     * handed on. When prefs is null the value is dropped and the map is left untouched, so a later
     * getCachedString still returns its default.
     */
    protected synchronized void putString(String key, String value) {
        if (prefs != null) {
            prefs.putString(key, value);
            cache.put(key, value);
        }
    }

    /**
     * Always consults GlobalPref, even when the map already holds the key, and stores the answer
     * back. If GlobalPref answers with the default, that default is what gets cached. A later
     * getCachedString with a different default then returns the first one, not its own.
     */
    protected synchronized String loadString(String key, String defaultValue) {
        if (prefs != null) {
            String ret = prefs.getString(key, defaultValue);
            cache.put(key, ret);
            return ret;
        } else {
            // With no GlobalPref nothing is cached, so every getCachedString call for this key
            // comes back here and gets its own default.
            return defaultValue;
        }
    }

    /**
     * Once a key is in the map, GlobalPref is not read again here. Changes made to GlobalPref
     * other than through this object's put methods stay unseen until a load call refreshes the
     * key. A cached null counts as present and is returned as null.
     */
    protected synchronized String getCachedString(String key, String defaultValue) {
        if (cache.containsKey(key)) {
            return (String) cache.get(key);
        } else {
            return loadString(key, defaultValue);
        }
    }

    /**
     * The int is boxed to Integer in the shared map; getCachedInt depends on that type when it
     * casts back.
     */
    protected synchronized void putInt(String key, int value) {
        if (prefs != null) {
            prefs.putInt(key, value);
            cache.put(key, value);
        }
    }

    protected synchronized int loadInt(String key, int defaultValue) {
        if (prefs != null) {
            int ret = prefs.getInt(key, defaultValue);
            cache.put(key, ret);
            return ret;
        } else {
            return defaultValue;
        }
    }

    /**
     * The map is shared by all value types, so the cast assumes the key was last cached as an
     * Integer. A key cached as a String or Long throws ClassCastException here. A miss falls
     * through to loadInt, which caches the result for the next call.
     */
    protected synchronized int getCachedInt(String key, int defaultValue) {
        if (cache.containsKey(key)) {
            return (Integer) cache.get(key);
        } else {
            return loadInt(key, defaultValue);
        }
    }

    /**
     * Unlike the String and int primitives, the long and boolean primitives are public, so other
     * classes can read and write any key through them.
     */
    public synchronized void putLong(String key, long value) {
        if (prefs != null) {
            prefs.putLong(key, value);
            cache.put(key, value);
        }
    }

    public synchronized long loadLong(String key, long defaultValue) {
        if (prefs != null) {
            long ret = prefs.getLong(key, defaultValue);
            cache.put(key, ret);
            return ret;
        } else {
            return defaultValue;
        }
    }

    /**
     * Same rule as getCachedInt: the key must have been cached as a Long. An Integer stored under
     * the same key would fail the cast rather than widen.
     */
    public synchronized long getCachedLong(String key, long defaultValue) {
        if (cache.containsKey(key)) {
            return (Long) cache.get(key);
        } else {
            return loadLong(key, defaultValue);
        }
    }

    public synchronized void putBoolean(String key, boolean value) {
        if (prefs != null) {
            prefs.putBoolean(key, value);
            cache.put(key, value);
        }
    }

    public synchronized boolean loadBoolean(String key, boolean defaultValue) {
        if (prefs != null) {
            boolean ret = prefs.getBoolean(key, defaultValue);
            cache.put(key, ret);
            return ret;
        } else {
            return defaultValue;
        }
    }

    /**
     * Unboxing the cached value assumes the key was last stored as a boolean.
     */
    public synchronized boolean getCachedBoolean(String key, boolean defaultValue) {
        if (cache.containsKey(key)) {
            return (Boolean) cache.get(key);
        } else {
            return loadBoolean(key, defaultValue);
        }
    }

    /**
     * Goes through loadString rather than the map, so each call sees the current GlobalPref value.
     */
    public String getLockedPackageList() {
        return loadString("applock_package_list", "");
    }

    public void setLockedPackageList(String packagelist) {
        AppLogger.log(" set Locked package list:" + packagelist);
        putString("applock_package_list", packagelist);
    }

    /**
     * The flag is stored as an int, and only 1 counts as activated; 0 or any other stored number
     * reads as false.
     */
    public boolean isActivated() {
        return loadInt("applock_activated", 0) == 1;
    }

    /**
     * The activation time is stamped only on the first activation. Example: activating at time T1
     * stores T1, and setActivated(false) leaves it. A later setActivated(true) at T2 finds T1,
     * which is non-zero, and keeps it. The check and the write are separate locked calls.
     */
    public void setActivated(boolean activated) {
        putInt("applock_activated", activated ? 1 : 0);
        if (activated && getActivatedTime() == 0) {
            setActivatedTime(System.currentTimeMillis());
        }
    }

    public void setStartTime(String start_time) {
        putString("applock_start_time", start_time);
    }

    /**
     * Cached read: after the first call the map answers, and only setStartTime or a load on this
     * key changes what is returned.
     */
    public String getStartTime() {
        return getCachedString("applock_start_time", "");
    }

    public void setAccount(String account) {
        putString("applock_account", account);
    }

    public String getAccount() {
        return loadString("applock_account", "");
    }

    public void setIntruderSelfieAccount(String account) {
        putString("applock_intruderselfie_account", account);
    }

    public String getIntruderSelfieAccount() {
        return loadString("applock_intruderselfie_account", "");
    }

    /**
     * The raw use-passcode flag; unlike hasPasscode it does not look at the stored passcode.
     */
    public boolean isPasscodeEnabled() {
        return loadBoolean("applock_use_passcode", false);
    }

    public boolean isEntered() {
        return loadBoolean("applock_entered", false);
    }

    public void setEntered(boolean entered) {
        putBoolean("applock_entered", entered);
    }

    public boolean isBannerHidden() {
        return loadBoolean("applock_banner_hidden", false);
    }

    public boolean isUsageNotifyShown() {
        return loadBoolean("applock_usage_notify_shown", false);
    }

    public boolean isUsagePromptShown() {
        return loadBoolean("applock_usage_prompt_shown", false);
    }

    public void setUsagePromptShown(boolean shown) {
        putBoolean("applock_usage_prompt_shown", shown);
    }

    public void setWidgetTipClicked(boolean clicked) {
        putBoolean("applock_widget_tip_clicked", clicked);
    }

    public void setIntruderSelfieConfirmed(boolean confirmed) {
        putBoolean("applock_intruder_selfie_confirmed", confirmed);
    }

    public void setNeedShowGuide(boolean need) {
        putBoolean("applock_need_show_guide", need);
    }

    public void markGuideCompleted() {
        putBoolean("applock_guide_completed", true);
    }

    public void setUninstallGuardEnabled(boolean enabled) {
        putBoolean("applock_uninstall_guard_enabled", enabled);
    }

    public void markMenuClicked() {
        putString("applock_menu_clicked", "1");
    }

    public void setAppsToBeLocked(String apps) {
        putString("applock_apps_to_be_locked", apps);
    }

    public String getAppsToBeLocked() {
        return loadString("applock_apps_to_be_locked", "");
    }

    public void setInvisiblePatternPath(boolean invisible) {
        putBoolean("applock_invisiable_pattern_path", invisible);
    }

    public boolean isInvisiblePatternPath() {
        return loadBoolean("applock_invisiable_pattern_path", false);
    }

    public void setSystemLauncherApp(String systemLauncher) {
        putString("applock_system_launcher_app", systemLauncher);
    }

    /**
     * Cached read. setSystemLauncherApp updates GlobalPref and the map together, so writes made
     * through this object are seen at once.
     */
    public String getSystemLauncherApp() {
        return getCachedString("applock_system_launcher_app", "");
    }

    /**
     * Keeps the caller's list object as the in-memory copy and persists it joined with commas. An
     * entry that itself contains a comma comes back as two entries once the stored string is split
     * again in another instance.
     */
    public void setLauncherApps(List<String> apps) {
        launcherApps = apps;
        putString("applock_launcher_apps", TextUtils.join(",", apps));
    }


    /**
     * Built once per instance from the cached string, then reused. Arrays.asList gives a
     * fixed-size list, so add or remove on the result throws. An empty stored string yields a
     * one-element list holding "", not an empty list; "a,b" yields [a, b], and "a,,b" keeps the
     * empty middle entry.
     */
    public List<String> getLauncherApps() {
        if (launcherApps == null) {
            launcherApps = Arrays.asList(getCachedString("applock_launcher_apps", "").split(","));
        }
        return launcherApps;
    }

    public void setNotificationShown(long lastShown) {
        putLong("applock_notification_shown", lastShown);
    }

    public long getNotificationShown() {
        return loadLong("applock_notification_shown", 0);
    }

    public void setNotificationCount(int count) {
        putInt("applock_notification_count", count);
    }

    public int getNotificationCount() {
        return loadInt("applock_notification_count", 0);
    }

    /**
     * Replaces the in-memory list with the caller's object and stores it comma-joined. Later edits
     * the caller makes to that object are seen by getNotifiedApps, but they reach GlobalPref only
     * when this is called again.
     */
    public void setNotifiedApps(ArrayList<String> apps) {
        notifiedApps = apps;
        putString("applock_notified_apps", TextUtils.join(",", notifiedApps));
    }

    public void setSafeScreen(boolean isSafeScreen) {
        putBoolean("applock_safe_screen", isSafeScreen);
    }

    /**
     * Unlike getLauncherApps, copies the split result into an ArrayList, so callers may add to it.
     * The returned object is the field itself, so such edits change what later calls return
     * without being saved. An empty stored string gives a list with a single "" entry.
     */
    public synchronized ArrayList<String> getNotifiedApps() {
        if (notifiedApps == null) {
            notifiedApps = new ArrayList<String>();
            notifiedApps.addAll(Arrays.asList(getCachedString("applock_notified_apps", "").split(",")));
        }
        return notifiedApps;
    }

    public void setUsePasscode(boolean usePasscode) {
        putBoolean("applock_use_passcode", usePasscode);
    }

    /**
     * True only when the use-passcode flag is set and getPasscode returns a non-empty string. With
     * nothing stored, getPasscode returns "", so this is false even while the flag is on.
     */
    public boolean hasPasscode() {
        return loadBoolean("applock_use_passcode", false)
				&& getPasscode().length() > 0;

    }

    /**
     * Only the output of PatternUtils.encrypt is stored; getPasscode decides by the stored length
     * whether to reverse it.
     */
    public void setPasscode(String passcode) {
        putString("applock_passcode", PatternUtils.encrypt(passcode));
    }

    public String getPasscode() {
        final String obscurePasscode = loadString("applock_passcode", "");
        // Values of 24 or more characters are stored encrypted
        boolean needDecrypt = obscurePasscode.length() >= 6 * 4;
        // A shorter stored value is returned exactly as stored, without decryption; for example,
        // an unset passcode comes back as "".
        if (!needDecrypt) {
            return obscurePasscode;
        }
        return PatternUtils.decrypt(obscurePasscode);
    }

    public long getDate() {
        return getCachedLong("applock_date", 0);
    }

    public void setDate(long date) {
        putLong("applock_date", date);
    }

    public void setGlobalLockMode(int mode) {
        putInt("applock_global_lock_mode", mode);
    }

    public int getGlobalLockMode() {
        // Defaults to 1 when no mode has been stored.
        return loadInt("applock_global_lock_mode", 1);
    }

    /**
     * The mode string is ignored; only lockTime is stored, as the global lock mode.
     */
    public void setGlobalLockModeCompat(String mode, int lockTime) {
        setGlobalLockMode(lockTime);
    }

    /**
     * The package name is ignored, so every package gets the same global mode.
     */
    public int getLockModeFor(String pack) {
        return getGlobalLockMode();
    }

    /**
     * Per-package key: the package name is appended straight to the prefix, giving one GlobalPref
     * entry per package.
     */
    public void setAppLastAccess(String pack, long time) {
        putLong("applock_app_last_access_" + pack, time);
    }

    /**
     * Cached read with default 0. A package never recorded reads as 0, and that value stays in the
     * map until setAppLastAccess replaces it.
     */
    public long getAppLastAccess(String pack) {
        long oldTime = getCachedLong("applock_app_last_access_" + pack, 0);
        return oldTime;
    }

    public void setAppLocked(String pack, boolean isLocked) {
        putBoolean("applock_app_locked_" + pack, isLocked);
    }

    /**
     * Defaults to true, so a package with no stored flag counts as locked.
     */
    public boolean isAppLocked(String pack) {
        return getCachedBoolean("applock_app_locked_" + pack, true);
    }

    /**
     * True once any non-empty version string is cached or stored; TextUtils.isEmpty treats both
     * null and "" as absent.
     */
    public boolean hasEnableVersion() {
        return !TextUtils.isEmpty(getCachedString("applock_enable_version", ""));
    }

    public void setEnableVersion(String version) {
        putString("applock_enable_version", version);
    }

    public void setReportSuccess(boolean success) {
        putBoolean("applock_report_success", success);
    }

    public boolean isReportSuccess() {
        return loadBoolean("applock_report_success", false);
    }

    public void setAppIconMainColor(String pkgName, int color) {
        putInt("applock_app_icon_main_color_" + pkgName, color);
    }

    public int getAppIconMainColor(String pkgName) {
        return getCachedInt("applock_app_icon_main_color_" + pkgName, 0);
    }

    /**
     * The "applcok_" keys here and below are read only by their exact spelling. Renaming one would
     * leave values already stored under it unreachable.
     */
    public void setIntruderSelfie(boolean is) {
        putBoolean("applcok_intruder_selfie", is);
    }

    public boolean isIntruderSelfie() {
        return loadBoolean("applcok_intruder_selfie", false);
    }

    public void setIntruderSysKeyguardUser(boolean isUser) {
        putBoolean("applcok_intruder_sys_keyguard_user", isUser);
    }

    public void setIntruderSysKeyguard(boolean is) {
        putBoolean("applcok_intruder_sys_keyguard", is);
    }

    public boolean isIntruderSysKeyguard() {
        return loadBoolean("applcok_intruder_sys_keyguard", false);
    }

    public int getIntruderMode() {
        return loadInt("applcok_intruder_mode", 0);
    }


    public int getMiuiGuidePopupState() {
        return loadInt("applock_should_show_miui_window_mode_guide_popup", 0);
    }

    public void setMiuiGuidePopupState(int state) {
        putInt("applock_should_show_miui_window_mode_guide_popup", state);
    }

    public boolean shouldShowMiuiGuideBanner() {
        // Returns true until dismissMiuiGuideBanner stores false.
        return loadBoolean("applock_should_show_miui_window_mode_guide_banner", true);
    }

    public void dismissMiuiGuideBanner() {
        putBoolean("applock_should_show_miui_window_mode_guide_banner", false);
    }

    public boolean isIntruderSelfieEmailEnabled() {
        return loadBoolean("applcok_intruder_selfie_email_function", true);
    }

    public boolean isIntruderSelfieAutoSave() {
        return loadBoolean("applcok_intruder_selfie_auto_save", true);
    }

    /**
     * The key is the prefix with the package name appended and no separator. A stored value of 0
     * or below counts as unset, so the current time is saved and returned. Example: the first call
     * at time T saves and returns T, and later calls return T. If prefs is null, nothing is saved
     * and each call returns a fresh time.
     */
    public long getOrInitTakePicTime(String pkg) {
        long time = loadLong("applock_take_pic_time" + pkg, 0);
        if (time <= 0) {
            time = System.currentTimeMillis();
            putLong("applock_take_pic_time" + pkg, time);
        }
        return time;
    }


    /**
     * Uses the same no-separator key form as getOrInitTakePicTime, with its own prefix.
     */
    public void setTakePicError(String pkg, int errorCode) {
        putInt("applock_take_pic_err" + pkg, errorCode);
    }

    public void setIntruderAppList(String applist) {
        putString("applock_intruder_app_list", applist);
    }

    public String getIntruderAppList() {
        return loadString("applock_intruder_app_list", "");
    }

    public void setIntruderRemovePackage(String pkg) {
        putString("applock_intruder_remove_package", pkg);
    }

    public String getIntruderRemovePackage() {
        return loadString("applock_intruder_remove_package", "");
    }

    public String getPicPackageName() {
        return loadString("applock_pic_pkgname", "");
    }

    public void setPicPackageName(String pkg) {
        putString("applock_pic_pkgname", pkg);
    }

    public void setShownPicTimes(int shownPicTimes) {
        putInt("applock_shown_pic_times", shownPicTimes);
    }

    public void setUniversalMode(boolean isUniversalMode) {
        putBoolean("applock_is_universal_mode", isUniversalMode);
    }

    public boolean isUniversalMode() {
        return loadBoolean("applock_is_universal_mode", false);
    }

    public void setTempUnlockHint(boolean state) {
        putBoolean("applock_temp_unlock_hint", state);
    }

    public boolean shouldShowTempUnlockHint() {
        return loadBoolean("applock_temp_unlock_hint", true);
    }

    public void setWidgetEnabled(boolean enabled) {
        putBoolean("applock_widget_enable", enabled);
    }

    public boolean isWidgetEnabled() {
        return loadBoolean("applock_widget_enable", true);
    }

    public void setIntruderSelfieViewerOnTop(boolean onTop) {
        putBoolean("applock_intruder_selfie_viewer_on_top", onTop);
    }

    public boolean isIntruderSelfieViewerOnTop() {
        return loadBoolean("applock_intruder_selfie_viewer_on_top", false);
    }

    public void setIntruderSelfieViewerBaseApp(String packageName) {
        putString("applock_intruder_selfie_viewer_base_app", packageName);
    }

    public String getIntruderSelfieViewerBaseApp() {
        return loadString("applock_intruder_selfie_viewer_base_app", "");
    }

    public void setSyslockWifiLocked(boolean locked) {
        putBoolean("applock_syslock_wifi_locked", locked);
    }

    public boolean isSyslockWifiLocked() {
        return loadBoolean("applock_syslock_wifi_locked", false);
    }

    public void setSyslockMobileDataLocked(boolean locked) {
        putBoolean("applock_syslock_mobile_data_locked", locked);
    }

    public boolean isSyslockMobileDataLocked() {
        return loadBoolean("applock_syslock_mobile_data_locked", false);
    }

    public void setSyslockBluetoothLocked(boolean locked) {
        putBoolean("applock_syslock_bluetooth_locked", locked);
    }

    public boolean isSyslockBluetoothLocked() {
        return loadBoolean("applock_syslock_bluetooth_locked", false);
    }

    public void setHandlingSyslock(boolean handled) {
        putBoolean("applock_handling_syslock", handled);
    }

    public boolean isHandlingSyslock() {
        return loadBoolean("applock_handling_syslock", false);
    }

    public void setCmRecommend(boolean show) {
        putBoolean("applock_cm_recommend", show);
    }

    public void setFirstLaunchTime(long time) {
        // The key string "applock_first_lunch" is shared with getFirstLaunchTime; both must keep
        // the same spelling to see the same value.
        putLong("applock_first_lunch", time);
    }

    public long getFirstLaunchTime() {
        return loadLong("applock_first_lunch", 0);
    }

    public long getGuideInstallCmLockerTimestamp() {
        return loadLong("applock_timestamp_guide_install_cm_locker", 0);
    }

    public boolean isSystemLockEnabled() {
        return loadBoolean("applock_enable_system_lock", false);
    }

    public String getSdkEnabledHost() {
        return loadString("applock_sdk_enabled_host", "");
    }

    public void setSdkEnabledHost(String pkgName) {
        putString("applock_sdk_enabled_host", pkgName);
    }

    public String getCmFamilyHighlightedItems() {
        return getCachedString("applock_cm_family_highlighted_items", "");
    }

    public void setCmFamilyHighlightedItems(String items) {
        putString("applock_cm_family_highlighted_items", items);
    }

    public void setAdPicksFullscreenDisplayedTimes(int times) {
        putInt("applock_ad_picks_fullscreen_displayed_times", times);
    }

    public boolean getUseRandomKeypad() {
        return loadBoolean("applock_use_random_keypad", false);
    }

    public void setUseRandomKeypad(boolean useRandomKeypad) {
        putBoolean("applock_use_random_keypad", useRandomKeypad);
    }


    public String getCustomBackgroundSetTime() {
        // The time is kept as a string and defaults to "0" rather than "".
        return loadString("applock_custom_background_set_time", "0");
    }

    public void setCustomBackgroundSetTime(String time) {
        putString("applock_custom_background_set_time", time);
    }


    public boolean isUsingDefaultPasscode() {
        return loadBoolean("applock_is_using_default_passcode", false);
    }

    public void setUsingDefaultPasscode(boolean isUsingDefaultPasscode) {
        putBoolean("applock_is_using_default_passcode", isUsingDefaultPasscode);
    }

    public void setUnlockAllAppsDialogShowTime(long time) {
        putLong("applock_unlock_all_apps_dialog_show_time", time);
    }

    public long getUnlockAllAppsDialogShowTime() {
        return getCachedLong("applock_unlock_all_apps_dialog_show_time", 0);
    }


    public void setLeaveRecommendDialogShowTime(long time) {
        putLong("applock_leave_recommend_dialog_show_time", time);
    }

    public long getLeaveRecommendDialogShowTime() {
        return getCachedLong("applock_leave_recommend_dialog_show_time", 0);
    }

    public void setFpSettingRedHint(boolean b) {
        putBoolean("al_fp_setting_red_hint", b);
    }

    public boolean isFpSettingRedHint() {
        return loadBoolean("al_fp_setting_red_hint", false);
    }


    public void setIntruderSelfieExperienceDialogNeedToShow(boolean needToshow) {
        putBoolean("applock_intruder_selfie_experience_dialog_need_to_show", needToshow);
    }


    public boolean isUsingBdayQuestion() {
        return loadBoolean("applock_using_bday_question", false);
    }

    public void setUsingBdayQuestion(boolean usingBdayQuestion) {
        putBoolean("applock_using_bday_question", usingBdayQuestion);
    }

    public String getSafeQuestionId() {
        return loadString("applock_safe_question_id", "");
    }

    public void setSafeQuestionId(String id) {
        putString("applock_safe_question_id", id);
    }

    public boolean isSafeQuestionSet() {
        return loadBoolean("applock_safe_question_set", false);
    }

    public void setSafeQuestionSet(boolean set) {
        putBoolean("applock_safe_question_set", set);
    }

    public void setSafeQuestion(String question) {
        putString("applock_safe_question", question);
    }

    public String getSafeQuestion() {
        return loadString("applock_safe_question", "");
    }

    public void setSafeQuestionAnswer(String answer) {
        putString("applock_safe_question_answer", answer);
    }

    public String getSafeQuestionAnswer() {
        return loadString("applock_safe_question_answer", "");
    }

    public int getEntryDisplayCount() {
        // Cached read: after the first call it returns the map value, so counts written to
        // GlobalPref by other code are not picked up.
        return getCachedInt("applock_entry_display_count", 0);
    }

    public void setUnlockedApp(String pkgName) {
        putString("applock_unlocked_app", pkgName);
    }

    public String getUnlockedApp() {
        return loadString("applock_unlocked_app", "");
    }


    public void setRecommendByInstallMonitorAppList(String applist) {
        putString("applock_recommend_by_install_monitor_app_list", applist);
    }

    public String getRecommendByInstallMonitorAppList() {
        return loadString("applock_recommend_by_install_monitor_app_list", "");
    }


    public void setRecommendByInstallMonitorEnforceDialogAppList(String applist) {
        putString("applock_recommend_by_install_monitor_enforce_dialog_app_list", applist);
    }

    public String getRecommendByInstallMonitorEnforceDialogAppList() {
        return loadString("applock_recommend_by_install_monitor_enforce_dialog_app_list", "");
    }

    public void setStatisticsRecommDialogShowTime(long shownTime) {
        putLong("statistics_recomm_dialog_show_time", shownTime);
    }

    public void setShouldShowPasswordHintOnLockScreen(boolean should) {
        putBoolean("applock_should_show_password_hint_on_lock_screen", should);
    }

    public long getRecommendTokenTimestamp() {
        return loadLong("applock_recommend_token_timestamp", 0);
    }

    public void setRecommendTokenTimestamp(long tokenTimestamp) {
        putLong("applock_recommend_token_timestamp", tokenTimestamp);
    }

    public void setUsageStatsPermReminderCount(int count) {
        putInt("applock_count_show_usage_stats_perm_reminder", count);
    }

    public int getUsageStatsPermReminderCount() {
        return loadInt("applock_count_show_usage_stats_perm_reminder", 0);
    }

    public String getActiveSdkHostPkg() {
        // Cached read with an empty-string default; the first answer stays in the map for this
        // instance.
        return getCachedString("applock_active_sdk_host_pkg", "");
    }

    public void setNotiAcceStatus(boolean isOn) {
        putBoolean("applock_noti_acce_status", isOn);
    }

    public boolean isNotiAcceStatus() {
        return loadBoolean("applock_noti_acce_status", false);
    }

    public void setAutoShowNotiAcceDialog(boolean auto) {
        putBoolean("applock_auto_show_noti_acce_dialog", auto);
    }

    public boolean shouldAutoShowNotiAcceDialog() {
        return loadBoolean("applock_auto_show_noti_acce_dialog", true);
    }

    public int getHiddenNotificationCount(String pack) {
        // Per-package cached count; the key is the prefix plus the package name, and the default
        // is 0.
        return getCachedInt("applock_hidden_notification_count_" + pack, 0);
    }

    public void setHiddenNotificationCount(String pack, int value) {
        putInt("applock_hidden_notification_count_" + pack, value);
    }


    /**
     * Also called by setActivated on the first activation. A direct call overwrites that
     * timestamp, and storing 0 lets the next setActivated(true) stamp a new one.
     */
    public void setActivatedTime(long activatedTime) {
        putLong("applock_activated_time", activatedTime);
    }

    public long getActivatedTime() {
        return loadLong("applock_activated_time", 0);
    }

    public boolean wasAccessibilityEnabledBefore() {
        return loadBoolean("applock_accessibility_enable_before", false);
    }

    public void markAccessibilityEnabledBefore() {
        putBoolean("applock_accessibility_enable_before", true);
    }

    public String getActivationSource() {
        return loadString("applock_activation_source", "");
    }

    public void setActivationSource(String source) {
        putString("applock_activation_source", source);
    }

    public boolean shouldPromoteHiddenNotificationWhenLeavingIm() {
        // Cached read that defaults to true, so it returns true until false is stored through the
        // setter below.
        return getCachedBoolean("applock_should_promote_hidden_notification_when_leaving_im", true);
    }

    public void setPromoteHiddenNotificationWhenLeavingIm(boolean value) {
        putBoolean("applock_should_promote_hidden_notification_when_leaving_im", value);
    }

    public void setShowForgotPasswordTimes(int times) {
        putInt("applock_show_forgot_password_times", times);
    }

    public int getShowForgotPasswordTimes() {
        return getCachedInt("applock_show_forgot_password_times", 0);
    }

    public int getLastMigratedVersion() {
        return loadInt("applock_last_migrated_version", 0);
    }

    public void setLastMigratedVersion(int version) {
        putInt("applock_last_migrated_version", version);
    }

    public void markPasswordSetByOtherFeature() {
        putBoolean("applock_password_set_by_other_feature", true);
    }

    public void setWeatherLastRequestTime() {
        // Stores the current wall-clock time rather than a value passed in.
        putLong("applock_weather_last_request_data_time", System.currentTimeMillis());
    }

    public long getWeatherLastRequestTime() {
        return loadLong("applock_weather_last_request_data_time", 0);
    }

    public void setTotalUpgradeNotiTimes(int times) {
        putInt("applock_total_upgrade_noti_times", times);
    }

    public int getTotalUpgradeNotiTimes() {
        return loadInt("applock_total_upgrade_noti_times", 0);
    }

    public void markUpgradeBootCompleteNoti() {
        putBoolean("applock_upgrade_boot_complete_noti", true);
    }

    public boolean hasUpgradeBootCompleteNoti() {
        return loadBoolean("applock_upgrade_boot_complete_noti", false);
    }

    public void setUpgradeNotiShownOnScreenOff(boolean shown) {
        putBoolean("applock_upgrade_noti_shown_on_screen_off", shown);
    }

    public boolean isUpgradeNotiShownOnScreenOff() {
        return loadBoolean("applock_upgrade_noti_shown_on_screen_off", false);
    }

    public void setUsageStatsPermFailedDailyTimes(int time) {
        putInt("applock_usage_stats_perm_failed_daily_times", time);
    }

    public void setMonitorThreadCrashStatus(String status) {
        putString("applock_monitor_thread_crash_status", status);
    }

    public String getMonitorThreadCrashStatus() {
        // Defaults to the literal string "NULL", not to "" or null.
        return loadString("applock_monitor_thread_crash_status", "NULL");
    }

    public int getWeatherUpdateTimingId() {
        return loadInt("applock_weather_update_timing_id", 0);
    }

    public void setWeatherUpdateTimingId(int timingId) {
        putInt("applock_weather_update_timing_id", timingId);
    }

    public void setMonitorThreadState(String state) {
        putString("applock_monitor_thread_state", state);
    }

    public String getMonitorThreadState() {
        return loadString("applock_monitor_thread_state", "");
    }

    public int getWeatherUpdateCountByDay() {
        return loadInt("applock_weather_update_count_by_day", 0);
    }

    public void setWeatherUpdateCountByDay(int count) {
        putInt("applock_weather_update_count_by_day", count);
    }

    public long getWeatherUpdateCheckDay() {
        return loadLong("applock_weather_update_check_day", 0);
    }

    public void setWeatherUpdateCheckDay(long day) {
        putLong("applock_weather_update_check_day", day);
    }

    public boolean isPrivateBrowsingRedPointShown() {
        // Cached read defaulting to true; it reads true until the setter stores false.
        return getCachedBoolean("applock_private_browsing_item_red_point_shown", true);
    }

    public void setPrivateBrowsingRedPointShown(boolean shown) {
        putBoolean("applock_private_browsing_item_red_point_shown", shown);
    }

    public boolean isVaultTabRedPointShown() {
        return getCachedBoolean("applock_vault_tab_red_point_shown", true);
    }

    public void setVaultTabRedPointShown(boolean shown) {
        putBoolean("applock_vault_tab_red_point_shown", shown);
    }

    public boolean isMainpageUsageTutorialShown() {
        return getCachedBoolean("applock_mainpage_usage_tutorial_showed", false);
    }

    public void setMainpageUsageTutorialShown(boolean shown) {
        putBoolean("applock_mainpage_usage_tutorial_showed", shown);
    }

    public void setLastLocationUpdateTime(final long time) {
        putLong("applock_last_location_update_time", time);
    }

    public long getLastLocationUpdateTime() {
        return loadLong("applock_last_location_update_time", 0);
    }


    public void setMonitorCrashStatus(boolean isSuicided) {
        putBoolean("applock_monitor_crash_status", isSuicided);
    }

    public boolean isMonitorCrashStatus() {
        // Defaults to true when no value is stored.
        return loadBoolean("applock_monitor_crash_status", true);
    }

    public void setUsageCheckBehavior(long behavior) {
        putLong("applock_usage_check_behavior", behavior);
    }

    //CHECKSTYLE:OFF
    public void setUsageCheckBehaviorCanShow(boolean canShow) {
        putBoolean("applock_usage_check_behavior_can_show", canShow);
    }

    //CHECKSTYLE:ON
	public void setUserToggledLockOption(boolean toggled) {
		putBoolean("applock_user_toggled_lock_option", toggled);
	}

    public int getProblemDevices() {
        return loadInt("applock_problem_devices", 0);
    }

    public void setProblemDevices(int value) {
        putInt("applock_problem_devices", value);
    }

    public void setShowActivationIncompleteHint(boolean value) {
        putBoolean("applock_show_activation_incomplete_hint", value);
    }

    public long getUsageSpecificDevicesRecommendShowDate() {
        // Cached long with default 0; like the other cached reads it is fixed after the first call
        // unless written through this object.
        return getCachedLong("applock_usage_specific_devices_recommend_show_date", 0);
    }

    public int getUsageSpecificDevicesRecommendShowTime() {
        return getCachedInt("applock_usage_specific_devices_recommend_show_time", 0);
    }

    public void markRequireUsagePermForSpecificDevices() {
        putBoolean("applock_require_usage_perm_for_specific_devices", true);
    }

    public boolean isRequireUsagePermForSpecificDevices() {
        return getCachedBoolean("applock_require_usage_perm_for_specific_devices", false);
    }

    public void setMainHidePrivateChatAppList(String list) {
        putString("applock_main_hide_private_chat_app_list", list);
    }

    public String getMainHidePrivateChatAppList() {
        return loadString("applock_main_hide_private_chat_app_list", "");
    }


    public void setMainHidePrivateChatAppListSetDefault(boolean isSet) {
        putBoolean("applock_main_hide_private_chat_app_list_set_default", isSet);
    }

    public boolean isMainHidePrivateChatAppListSetDefault() {
        // Defaults to true until the setter stores false.
        return loadBoolean("applock_main_hide_private_chat_app_list_set_default", true);
    }

    public void setCustomBackgroundChangedInLockScreen(boolean changed) {
        putBoolean("applock_custom_background_changed_in_lock_screen", changed);
    }

    public boolean isCustomBackgroundChangedInLockScreen() {
        return loadBoolean("applock_custom_background_changed_in_lock_screen", false);
    }

    public void setCustomBackgroundChangedInAppLockMain(boolean changed) {
        putBoolean("applock_custom_background_changed_in_applock_main", changed);
    }

    public boolean isCustomBackgroundChangedInAppLockMain() {
        return loadBoolean("applock_custom_background_changed_in_applock_main", false);
    }

    public void setThemePreviewCustomBackgroundChanged(boolean changed) {
        putBoolean("applock_theme_preview_custom_background_changed", changed);
    }


    public void setThemeLockscreenPreviewCustomBackgroundChanged(boolean changed) {
        putBoolean("applock_theme_lockscreen_preview_custom_background_changed", changed);
    }

    public void setNewThemeLockScreenHintShow(boolean isShow) {
        putBoolean("applock_new_theme_lock_screen_hint_show", isShow);
    }

    public boolean isNewThemeLockScreenHintShown() {
        return loadBoolean("applock_new_theme_lock_screen_hint_show", false);
    }

    public int getNewThemeLockScreenHintShowTime() {
        return getCachedInt("applock_new_theme_lock_screen_hint_show_time", 0);
    }

    public void setNewThemeLockScreenHintShowTime(int time) {
        putInt("applock_new_theme_lock_screen_hint_show_time", time);
    }

    public void markThemeListVisited() {
        putBoolean("applock_theme_list_visited", true);
    }

    public boolean isThemeListVisited() {
        return loadBoolean("applock_theme_list_visited", false);
    }

    public void setFinishThemeActivitySelf(boolean finishSelf) {
        putBoolean("applock_finish_theme_activity_self", finishSelf);
    }


    public void setThemeCloudStringState(int themeCloudStringState) {
        putInt("applock_theme_cloud_string_state", themeCloudStringState);
    }

    public int getThemeCloudStringState() {
        return loadInt("applock_theme_cloud_string_state", 0);
    }

    public void setThemeApplyCount(int count) {
        putInt("applock_theme_apply_count", count);
    }

    public int getThemeApplyCount() {
        return loadInt("applock_theme_apply_count", 0);
    }

    public void setThemeRateCount(final int count) {
        putInt("applock_theme_rate_count", count);
    }

    public int getThemeRateCount() {
        return loadInt("applock_theme_rate_count", 0);
    }

    public void setThemeShareShowCount(int count) {
        putInt("applock_theme_share_show_count", count);
    }

    public int getThemeShareShowCount() {
        return getCachedInt("applock_theme_share_show_count", 0);
    }

    public void setThemeListJson(String json) {
        putString("applock_theme_list_json", json);
    }

    public boolean isSecretTypeOk() {
        // This key has no "applock_" prefix. markSecretTypeOk only ever writes true, and no method
        // here writes false.
        return loadBoolean("secret_type_ok", false);
    }

    public void markSecretTypeOk() {
        putBoolean("secret_type_ok", true);
    }

    public void setShareThemeAppCount(String pkgName, int number) {
        // Per-package count keyed by the prefix plus the package name; getShareThemeAppCount reads
        // it back through the map.
        putInt("applock_share_theme_app_" + pkgName, number);
    }

    public int getShareThemeAppCount(String pkgName) {
        return getCachedInt("applock_share_theme_app_" + pkgName, 0);
    }

    public void setHotShareThemeAppList(String packages) {
        putString("applock_hot_share_theme_app_list", packages);
    }

    public String getHotShareThemeAppList() {
        return getCachedString("applock_hot_share_theme_app_list", "");
    }

    public void setIntruderCameraPerm(boolean result) {
        putBoolean("al_intruder_camera_perm", result);
    }



	private final boolean enabled = true;
	// In-memory copy of the values read from or written to GlobalPref
	private android.support.v4.util.ArrayMap<String, Object> cache = new android.support.v4.util.ArrayMap<String, Object>();
	/**
	 * Set once in the constructor from GlobalPref.getInstance(). Each put and load primitive
	 * checks it for null, dropping writes and returning defaults when it is missing.
	 */
	private GlobalPref prefs;
	/**
	 * Lazily built copy of the launcher list; null means it has not been read or set on this
	 * instance yet.
	 */
	private List<String>  launcherApps = null;
	/**
	 * Lazily built, mutable copy of the notified-app list; null until getNotifiedApps or
	 * setNotifiedApps fills it.
	 */
	private ArrayList<String> notifiedApps = null;

	/**
	 * Public, so an object built directly has its own map and lists, separate from the one
	 * returned by getInstance.
	 */
	public AppLockPrefs() {
		prefs = GlobalPref.getInstance();
	}

    /**
     * Filled once in the static initializer with three entries; the capacity of 4 only sizes the
     * set. It is a mutable HashSet visible to the whole package.
     */
    static final HashSet<String> whitelistedPackages = new HashSet<String>(4);
    static {
        whitelistedPackages.add("com.android.packageinstaller");
        whitelistedPackages.add(":applock.call_block");
        whitelistedPackages.add("com.android.systemui");
    }

}
