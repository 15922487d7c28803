/*
 * Sends app-lock analytics rows to KInfocClient tables, each an ampersand-joined key=value string.
 * The reportAppLock overloads form a chain in which each step fills one more default (app name
 * "0", class name "0", byUser false, showType 0) and ends in reportAppLockFull, which builds and
 * sends the row. Most entry points take a reportMode. A value of 2 sends only when the device id
 * ends in a chosen character, and any other value always sends. The upload calls sit in try blocks
 * that catch Exception, so a failed upload is not passed back to the caller.
 */
package ks.cm.antivirus.applock.util;

import android.os.Build;

import com.alterel.security.util.DeviceUtils;
import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.applock.ad.fbcheck.FacebookChecker;
import ks.cm.antivirus.applock.sdkrule.ChannelInfo;
import ks.cm.antivirus.applock.sdkrule.ProviderHelper;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.DataReportUtil;
import ks.cm.antivirus.report.InfocEvent;
import ks.cm.antivirus.utils.DeviceStateUtil;

public class AppLockReporter {
    /**
     * Sampling gate for reportMode 2 in the app-lock, notification, widget and bookmark reports.
     * It passes when the device id ends in '6'.
     */
    public static boolean isReportAllowed() {
        return matchesDeviceIdSuffix('6');
    }

    public static boolean matchesDeviceIdSuffix(char suffix) {
        String deviceId = DeviceUtils.getDeviceId(MobileDubaApplication.getInstance().getApplicationContext());
        // A null id, or one of length 0 or 1, always passes, so such devices are never sampled
        // out. Otherwise only the last character is compared: with suffix '6', id "a1b6" passes
        // and "a1b7" does not.
        return deviceId == null || deviceId.length() <= 1 || suffix == deviceId.charAt(deviceId.length() - 1);
    }
    /**
     * @param reportMode 2:仅按手机 id 末尾数字抽样上报, 其他:全部上报
     */
    public static void reportAppLock(int activityPage, int action, int reportMode) {
        // Fills the app name with "0" and continues the chain.
        reportAppLockNamed(activityPage, action, "0", reportMode);
    }
    /**
     * @param reportMode 2:仅按手机 id 末尾数字抽样上报, 其他:全部上报
     */
    public static void reportAppLockNamed(int activityPage, int action, String appName, int reportMode) {
        reportAppLockClass(activityPage, action, appName, "0", reportMode);
    }
    /**
     * @param reportMode 2:仅按手机 id 末尾数字抽样上报, 其他:全部上报
     */
    public static void reportAppLockClass(int activityPage, int action,
            String appName, String className, int reportMode) {
        // byUser defaults to false, which becomes trigger_by 2 further down.
        reportAppLockByUser(activityPage, action, appName, className, false, reportMode);
    }
    public static void reportAppLockByUser(int activityPage, int action,
            String appName, String className, boolean byUser, int reportMode) {
        // showType defaults to 0.
        reportAppLockFull(activityPage, action, appName, className, byUser, 0, reportMode);
    }

    public static void reportAppLockTyped(int activityPage, int action,
            String appName, int showType, int reportMode) {
        // Bypasses the class-name and byUser steps: class "0", byUser false, and the caller's
        // showType.
        reportAppLockFull(activityPage, action, appName, "0", false, showType, reportMode);
    }

    public static void reportAppLockFull(int activityPage, int action,
            String appName, String className, boolean byUser, int showType, int reportMode) {

        // reportMode 为 2 时按手机 id 末尾数字抽样上报,否则全部上报
        if (reportMode != 2 || isReportAllowed()) {
            // screen_state is 1 when the screen is on and 2 when it is off. It stays 0 when the
            // screen query throws.
            int screenState = 0;
            try {
                screenState = DeviceStateUtil.isScreenOn(MobileDubaApplication.getInstance()) ? 1 : 2;
            } catch (Exception e) {
                // 获取亮屏状态失败
            }
            int trigger_by = byUser ? 1 : 2;  // 1:user, 2:others

            // For action 45 the trigger field comes from FacebookChecker instead of byUser. If that check
            // throws, the byUser value is kept.
            if (45 == action) {
                try {
                    trigger_by = FacebookChecker.isFacebookInstalled(MobileDubaApplication.getInstance()) ? 1 : 2;
                } catch (Throwable th) {
                    // ignore
                }
            }

            MobileDubaApplication application = MobileDubaApplication.getInstance();
            // Action 11 is sent only until one upload is confirmed. The callback stores the result
            // in prefs. Once that result is true, every later action-11 call skips the whole
            // block. A false result keeps it eligible to be sent again.
            if (11 == action) {

                if (!AppLockPrefs.getInstance().isReportSuccess()) {
                    String reportString;
                    // On Lollipop and later, with both usage access and readable stats, appname
                    // carries "usage" instead of the caller's name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                            && UsageStatsHelper.hasFullUsageAccess()) {
                        reportString = "usage";
                    } else {
                        reportString = appName;
                    }
                    // Only action-11 rows carry channel and version values from ProviderHelper.
                    ChannelInfo channelInfo = ProviderHelper.getChannelInfo();
                    final String source = channelInfo.channels;
                    final String sourceVer = channelInfo.versions;
                    reportString = buildReportString(activityPage, action, reportString, className, showType, screenState, trigger_by, source, sourceVer);
                    try {
                        KInfocClient infoc = KInfocClient.getInstance(application);
                        infoc.reportDataWithCallback("cmsecurity_applock", reportString, true, new BooleanCallback() {
                            @Override
                            public void onResult(boolean result) {
                                AppLockPrefs.getInstance().setReportSuccess(result);
                            }
                        });
                    } catch (Exception e) {
                        // 上报失败
                    }
                }
            } else {
                try {
                    // Other actions send empty source and source_ver fields, so every row has the
                    // same set of keys.
                    final String source = "";
                    final String sourceVer = "";
                    String reportString = buildReportString(activityPage, action, appName, className, showType, screenState, trigger_by, source, sourceVer);
                    KInfocClient infoc = KInfocClient.getInstance(application);
                    infoc.reportData("cmsecurity_applock", reportString);
                } catch (Exception e) {
                    // 上报失败
                }
            }
        }
    }

    /**
     * Only appname goes through DataReportUtil.escapeValue; className and the source fields are
     * appended as given. locktime is in whole seconds and ver is always 1. Page 3 with action 11
     * gives a row starting "activitypage=3&action=11&appname=".
     */
    private static String buildReportString(int activityPage, int action, String appName, String className
            , int showType, int screenState, int trigger_by, String source, String sourceVer) {
        return new StringBuffer().append("activitypage=").append(activityPage)
                .append("&action=").append(action)
                .append("&appname=").append(DataReportUtil.escapeValue(appName))
                .append("&locktime=").append(System.currentTimeMillis() / 1000L)
                .append("&class_name=").append(className)
                .append("&ver=").append(1)
                .append("&screen_state=").append(screenState)
                .append("&trigger_by=").append(trigger_by)
                .append("&showType=").append(showType)
                .append("&source=").append(source)
                .append("&source_ver=").append(sourceVer)
                .toString();
    }

    /**
     * @param reportMode 2:仅按手机 id 末尾数字抽样上报, 其他:全部上报
     */
    public static void reportNotification(int action, int reportMode) {
        // reportMode 为 2 时按手机 id 末尾数字抽样上报,否则全部上报
        if (reportMode != 2 || isReportAllowed()) {
            // The notification row holds only the action code.
            StringBuffer reportText = new StringBuffer()
                    .append("action=").append(action);

            MobileDubaApplication application = MobileDubaApplication.getInstance();
            try {
                KInfocClient infoc = KInfocClient.getInstance(application);
                infoc.reportData("cmsecurity_applock_noti", reportText.toString());
            } catch (Exception e) {
                // 上报失败
            }
        }
    }

    /**
     * @param reportMode 2:仅按手机 id 末尾数字抽样上报, 其他:全部上报
     */
    public static void reportWidget(int action, int reportMode) {
        // reportMode 为 2 时按手机 id 末尾数字抽样上报,否则全部上报
        if (reportMode != 2 || isReportAllowed()) {
            // The widget row holds only the action code.
            StringBuffer reportText = new StringBuffer()
                    .append("action=").append(action);

            MobileDubaApplication application = MobileDubaApplication.getInstance();
            try {
                KInfocClient infoc = KInfocClient.getInstance(application);
                infoc.reportData("cmsecurity_applock_widget", reportText.toString());
            } catch (Exception e) {
                // 上报失败
            }
        }
    }

    public static void reportBookmarkAction(int action, int reportMode) {
        // Bookmark report with marknum 0.
        reportBookmark(action, (short) 0, reportMode);
    }

    public static void reportBookmark(int action, short markNum, int reportMode) {
        // reportMode 为 2 时按手机 id 末尾数字抽样上报,否则全部上报
        if (reportMode != 2 || isReportAllowed()) {
            // The row holds the action and the bookmark count; markNum is a short, so values stay
            // within short range.
            StringBuffer reportText = new StringBuffer()
                    .append("action=").append(action)
                    .append("&marknum=").append(markNum);

            MobileDubaApplication application = MobileDubaApplication.getInstance();
            try {
                KInfocClient infoc = KInfocClient.getInstance(application);
                infoc.reportData("cmsecurity_applock_bookmark", reportText.toString());
            } catch (Exception e) {
                // 上报失败
            }
        }
    }

    /**
     * No sampling: this sends on every call. source1 is 2 when isPwdProtect is true and 1
     * otherwise. appname is appended without escaping.
     */
    public static void reportHomeFlow(int action, int page,
                                      int usertype, String pkgname, int display_error,
                                      boolean isPwdProtect) {
        StringBuffer reportText = new StringBuffer()
                .append("action=").append(action)
                .append("&page=").append(page)
                .append("&usertype=").append(usertype)
                .append("&appname=").append(pkgname)
                .append("&display_error=").append(display_error)
                .append("&source1=").append((isPwdProtect ? 2 : 1));

        MobileDubaApplication application = MobileDubaApplication.getInstance();
        try {
            KInfocClient infoc = KInfocClient.getInstance(application);
            infoc.reportData("cmsecurity_applock_homeflow", reportText.toString());
        } catch (Exception e) {
            // 上报失败
        }
    }

    public static void reportEvent(InfocEvent event, int reportMode) {
        // Samples on the same '6' suffix as isReportAllowed.
        reportEventWithSuffix(event, reportMode, '6');
    }

    public static void reportEventWithSuffix(InfocEvent event, int reportMode, char suffix) {
        // A null event is dropped before the mode check. With reportMode 2 the device id must also
        // end in suffix.
        if (event != null && (reportMode != 2 || matchesDeviceIdSuffix(suffix))) {
            sendEvent(event);
        }
    }

    private static void sendEvent(InfocEvent event) {
        MobileDubaApplication application = MobileDubaApplication.getInstance();
        try {
            KInfocClient infoc = KInfocClient.getInstance(application);
            // The table name comes from the event itself, and the row body comes from its
            // toString().
            infoc.reportData(event.getEventName(), event.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // 上报失败
        }
    }
}
