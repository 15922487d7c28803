/*
 * Holds the notification-interception switches, one-shot flags, counters and timestamps. Each
 * value is stored under its own GlobalPref key, so it survives restarts and every caller of the
 * singleton sees the same value. Most methods are plain getter and setter pairs over one key. A
 * few derive their result: the support gate combines API level, device model and an online rollout
 * value, and the applied state may copy its value over from NotificationProperties. The keyword
 * and ongoing-type switches report true only while interception is applied.
 */
package ks.cm.antivirus.notification.intercept.config;

import android.os.Build;

import com.alterel.security.util.TimeUtil;

import java.util.Arrays;
import java.util.HashSet;

import ks.cm.antivirus.config.AppConfig;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.notification.intercept.database.KeywordStore;
import ks.cm.antivirus.notification.intercept.utils.NotificationInterceptUtils;

/**
 * 用于记录和保存开关、运行状态等全局数据
 *
 */
public class NotiPrefs {
    /**
     * Device models, matched exactly against Build.MODEL, for which interception is reported as
     * unsupported whatever the config says.
     */
    private static final HashSet<String> blockedModels = new HashSet<String>(Arrays.asList(new String[] {
            "GT-I8190N"
    }));
    private static NotiPrefs instance;

    /**
     * Synchronized so that concurrent first calls create only one instance. The object has no
     * instance fields, so all state lives in GlobalPref.
     */
    public synchronized static NotiPrefs getInstance() {
        if (instance == null) {
            instance = new NotiPrefs();
        }
        return instance;
    }

    private NotiPrefs() {

    }

    public boolean isPullNotificationPanel() {
        return GlobalPref.getInstance().getBoolean(
            "noti_key_is_pull_notification_panel",
            true);
    }

    public void setPullNotificationPanel(boolean app) {
        GlobalPref.getInstance().putBoolean(
            "noti_key_is_pull_notification_panel",
            app);
    }

    /**
     * @return true : API 18 及以上、机型未被屏蔽，且在线灰度开关命中或曾点击过菜单项
     *         <br>
     *         false: 不支持
     */
    public boolean isNotiInterceptSupported() {
        boolean compatible = false;
        // JELLY_BEAN_MR2 is API 18. Below it the method returns false without reading any config.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                String model = Build.MODEL;
                if (blockedModels.contains(model)) {
                    return compatible;
                }
            } catch (Exception e) {
            }

            // The rollout value comes from online config with a default of 100 and is tested with
            // ActivityStarter.isProbabilityHit. The GlobalPref flag for having clicked the menu
            // item once enables the feature even when that test fails.
            int probability = AppConfig.getInt("notification_cfg",
                                          "intl_antinoti_switch", 100);
            if (ActivityStarter.isProbabilityHit(probability)
                || GlobalPref.getInstance().isClickMenuItemNotifyOnce()) {
                compatible = true;
            }
        }

        return compatible;
    }

    /**
     * @return true :按在线配置的比例参与行为上报（默认配置值为 1）
     *         <br>
     *         false:不参与行为上报
     *         <br>
     */
    public boolean isReportEnabled() {
        int reportGrey = AppConfig.getInt("notification_cfg",
                                     "intl_antinoti_report_probability", 1);
        return ActivityStarter.isProbabilityHit(reportGrey);
    }

    /**
     * @return 通知拦截是否已开启；若 GlobalPref 中尚无记录，则从属性配置迁移过来
     */
    public boolean isInterceptApplied() {
        boolean applied = false;
        // Unsupported devices get false without either store being read or written.
        if (isNotiInterceptSupported()) {
            // The GlobalPref record is preferred. When it is missing, the value is taken from the
            // NotificationProperties entry if that exists, then written to GlobalPref so later
            // calls take this first branch.
            if (GlobalPref.getInstance().contains(
                "noti_key_apply_notification_intercept_manager")) {
                applied = GlobalPref.getInstance().getBoolean(
                    "noti_key_apply_notification_intercept_manager", false);
            } else {
                if (NotificationProperties.getInstance().hasProperty(
                    "properity_key_is_applied")) {
                    applied = NotificationProperties.getInstance().isApplied();
                    GlobalPref
                            .getInstance()
                            .putBoolean(
                                "noti_key_apply_notification_intercept_manager", applied);
                } else {
                    // With no record in either store, this reads the default false and persists
                    // it, so the key exists from now on.
                    applied = GlobalPref.getInstance().getBoolean(
                        "noti_key_apply_notification_intercept_manager", false);
                    GlobalPref
                            .getInstance()
                            .putBoolean(
                                "noti_key_apply_notification_intercept_manager", applied);
                }
            }
        }
        if (applied) {
            if (NotificationInterceptUtils.isInterceptActive()) {
                applied = false;
            } else {
                applied = true;
            }
        }
        return applied;
    }

    /**
     * 保存通知拦截开关
     *
     * @param app 是否开启通知拦截
     * @param roughly true:同时将策略页标记为非首次启动
     */
    public void applyInterceptManager(boolean app, boolean roughly) {
        // When roughly is true, the policy page is marked as launched before, written only if not
        // already set. The interception switch itself is stored in either case.
        if (roughly) {
            GlobalPref pref = GlobalPref.getInstance();
            if (!pref.isPolicyNotFirstLaunch()) {
                pref.setPolicyNotFirstLaunch(true);
            }
        }
        GlobalPref.getInstance().putBoolean(
            "noti_key_apply_notification_intercept_manager", app);
    }

    public boolean isKeywordInterceptEnabled() {
        boolean setting =
                GlobalPref.getInstance().getBoolean(
                    "noti_key_enable_notification_intercept_keyword", false);
        // The stored keyword setting counts only while interception is applied. Otherwise false is
        // reported, and the stored value is left unchanged.
        return isInterceptApplied() ? setting : false;
    }

    public void setKeywordInterceptEnabled(boolean app) {
        GlobalPref.getInstance().putBoolean("noti_key_enable_notification_intercept_keyword",
            app);
    }

    public boolean hasKeywordConfig() {
        // True only when keyword interception is on and KeywordStore holds at least one keyword.
        // The store is not queried when the switch is off.
        boolean app = isKeywordInterceptEnabled();
        if (app) {
            app = KeywordStore.getInstance().getKeywords().size() > 0;
        }
        return app;
    }

    public boolean isDefaultConfigInserted() {
        return GlobalPref.getInstance()
                .getBoolean("noti_key_insert_default_config", false);
    }

    public void setDefaultConfigInserted(boolean app) {
        GlobalPref.getInstance().putBoolean("noti_key_insert_default_config", app);
    }

    public boolean isSettingPageEntered() {
        return GlobalPref.getInstance().getBoolean("noti_key_once_entry_setting_page", false);
    }

    public void setSettingPageEntered(boolean app) {
        GlobalPref.getInstance().putBoolean("noti_key_once_entry_setting_page", app);
    }

    public boolean isFunctionRecoveryEntered() {
        return GlobalPref.getInstance().getBoolean(
            "noti_key_once_entry_function_recovery",
            false);
    }

    public void setFunctionRecoveryEntered(boolean app) {
        GlobalPref.getInstance().putBoolean(
            "noti_key_once_entry_function_recovery",
            app);
    }

    public void setFunctionStartTime(long app) {
        GlobalPref.getInstance().putLong(
            "noti_key_notification_time_function_start_work",
            app);
    }

    public void setIntoActivityCount(int app) {
        GlobalPref.getInstance().putInt("noti_key_into_notify_activity_count", app);
    }

    public int getIntoActivityCount() {
        return GlobalPref.getInstance().getInt("noti_key_into_notify_activity_count", 0);
    }

    /**
     * A needClear of true resets the counter to 0. A value of false reads the current count and
     * stores it plus one, so 4 becomes 5.
     */
    public void updateTotalCleanCount(boolean needClear) {
        int count = 0;
        if (!needClear) {
            count = getTotalCleanCount() + 1;
        }
        GlobalPref.getInstance().putInt("noti_key_notify_total_clean_count", count);
    }

    public int getTotalCleanCount() {
        return GlobalPref.getInstance().getInt("noti_key_notify_total_clean_count", 0);
    }

    /**
     * Stores the current time as the start of the counting period, or 0 when clearing.
     * getTotalDateDays treats 0 as not started.
     */
    public void updateTotalDateCount(boolean needClear) {
        long last = 0;
        if (!needClear) {
            last = System.currentTimeMillis();
        }
        GlobalPref.getInstance().putLong("noti_key_notify_total_date_count", last);
    }

    /**
     * Returns 0 while no start time is stored. Otherwise it returns the days between the start and
     * now plus one, so the start day itself counts; a gap of 2 days gives 3. FlowHandler relies on
     * the 0 result to stamp the start only once.
     */
    public int getTotalDateDays() {
        int result = 0;
        long before = GlobalPref.getInstance().getLong("noti_key_notify_total_date_count", 0L);
        if (before != 0) {
            result = TimeUtil.daysBetween(before, System.currentTimeMillis()) + 1;
        }
        return result;
    }

    public boolean isFirstTime() {
        return GlobalPref.getInstance().getBoolean("noti_key_incpt_first_time", true);
    }

    public void setFirstTime(boolean first) {
        GlobalPref.getInstance().putBoolean("noti_key_incpt_first_time", first);
    }

    public void setUpdateTime(long time) {
        GlobalPref.getInstance().putLong("noti_key_notify_update_time", time);
    }

    public long getUpdateTime() {
        // With no stored value the current time is returned, so an unset update time reads as just
        // now.
        return GlobalPref.getInstance().getLong("noti_key_notify_update_time",
            System.currentTimeMillis());
    }

    public int getRedPointShowCount() {
        return GlobalPref.getInstance().getInt("noti_keyword_red_point_show_count", 0);
    }

    public void setRedPointShowCount(int count) {
        GlobalPref.getInstance().putInt("noti_keyword_red_point_show_count", count);
    }

    /**
     * Reads the stored count, then writes it plus one, so an unset count becomes 1.
     */
    public void incrementRedPointShowCount() {
        GlobalPref.getInstance().putInt("noti_keyword_red_point_show_count",
            getRedPointShowCount() + 1);
    }

    public boolean isFirstTimeEnableKeyword() {
        return GlobalPref.getInstance().getBoolean("noti_first_time_enable_keyword", true);
    }

    public void setFirstTimeEnableKeyword(boolean app) {
        GlobalPref.getInstance().putBoolean("noti_first_time_enable_keyword", app);
    }

    public boolean isOngoingTypeEnabled() {
        // Defaults to true, but like the keyword switch it is reported only while interception is
        // applied.
        boolean setting =
                GlobalPref.getInstance().getBoolean("noti_enable_ongoing_type", true);
        return isInterceptApplied() ? setting : false;
    }

    public void setOngoingTypeEnabled(boolean app) {
        GlobalPref.getInstance().putBoolean("noti_enable_ongoing_type", app);
    }

    //常驻通知栏
    public boolean isPermanentShown() {
        return GlobalPref.getInstance().getBoolean("noti_permanent_shown", false);
    }

    public void setPermanentShown(boolean app) {
        GlobalPref.getInstance().putBoolean("noti_permanent_shown", app);
    }

    public boolean isPermanentDismissed() {
        return GlobalPref.getInstance().getBoolean("noti_permanent_dismissed", false);
    }

    public void setPermanentDismissed(boolean app) {
        GlobalPref.getInstance().putBoolean("noti_permanent_dismissed", app);
    }

    public boolean isSmartNotiEnabled() {
        return GlobalPref.getInstance().getBoolean("noti_smart_noti_enabled", false);
    }

    public void setSmartNotiEnabled(boolean app) {
        GlobalPref.getInstance().putBoolean("noti_smart_noti_enabled", app);
    }

    //关闭应用有通知
    public long getCloseAppSendTime() {
        // A value of 0 means no close-app notification time has been recorded yet.
        return GlobalPref.getInstance().getLong("noti_close_app_need_send_notification", 0L);
    }

    public void updateCloseAppSendTime() {
        GlobalPref.getInstance().putLong("noti_close_app_need_send_notification",
                System.currentTimeMillis());
    }

    public boolean isSmartNotiShown() {
        return GlobalPref.getInstance().getBoolean("noti_smart_noti_shown", false);
    }

    public void setSmartNotiShown(boolean app) {
        GlobalPref.getInstance().putBoolean("noti_smart_noti_shown", app);
    }

}
