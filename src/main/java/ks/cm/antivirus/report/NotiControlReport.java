/*
 * Describes a notification-control event by action, window, window type, app type and app name,
 * built through the constructor or setters. report sends it only for devices whose market id
 * passes a filter on its last character. appTypeOf maps a package name to the app-type byte
 * through AppCategoryMatcher.
 */
package ks.cm.antivirus.report;

import com.alterel.security.util.DeviceUtils;
import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.applock.util.AppCategoryMatcher;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
  cmsecurity_applock_noti_control
 */
public class NotiControlReport extends InfocEvent {
    private byte action = 0;
    private byte window = 0;
    private byte windowType = 0;
    private byte appType = 0;
    /**
     * Defaults to "0" rather than null, so a report built with the empty constructor never carries
     * "appname=null".
     */
    private String appName = "0";

    public NotiControlReport() {
    }

    public NotiControlReport(byte action, byte window, byte windowType, byte appType, String appName) {
        this.action = action;
        this.window = window;
        this.windowType = windowType;
        this.appType = appType;
        this.appName = appName;
    }

    public void setAction(byte action) {
        this.action = action;
    }

    public void setWindow(byte window) {
        this.window = window;
    }

    public void setWindowType(byte windowType) {
        this.windowType = windowType;
    }

    public void setAppType(byte appType) {
        this.appType = appType;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_applock_noti_control";
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("action=").
                append(action).
                append("&").
                append("window=").
                append(window).
                append("&").
                append("window_type=").
                append(windowType).
                append("&").
                append("app_type=").
                append(appType).
                append("&").
                append("appname=").
                append(appName).
                append("&").
                append("ver=2");
        return builder.toString();
    }

    /**
     * A null market id, or one of length 0 or 1, is always reported. Longer ids are reported only
     * when their last character, read as a hex digit, equals 6. Any parse failure ends the call
     * without sending.
     */
    public void report() {
        try {
            String marketId = DeviceUtils.getMarketId(MobileDubaApplication.getInstance().getApplicationContext());
            if (null == marketId || marketId.length() <= 1) {
                // 空的强制提交
            } else {
                // For example "1236" parses its last digit to 6 and is sent, "12a" parses to 10
                // and returns, and "12z" throws and is caught below.
                int endChar = Integer.parseInt(String.valueOf(marketId.charAt(marketId
                        .length() - 1)), 16);
                if (endChar == 6) {
                    // 末位为6时提交
                } else {
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception here, including a NumberFormatException from a non-hex last character,
            // suppresses the report instead of propagating.
            return;
        }

        KInfocClient kInfoc = KInfocClient.getInstance(MobileDubaApplication.getInstance().getApplicationContext());
        if (kInfoc != null) {
            kInfoc.reportData(getEventName(), toString(), false, null);
        }
    }

    /**
     * The checks run in order and the first match wins, so a package matching several categories
     * gets the lowest number; no match gives 0.
     */
    public static byte appTypeOf(String packageName) {
        if (AppCategoryMatcher.isFirstCategoryApp(packageName)) {
            return (byte) 1;
        } else if (AppCategoryMatcher.isSecondCategoryApp(packageName)) {
            return (byte) 2;
        } else if (AppCategoryMatcher.isThirdCategoryApp(packageName)) {
            return (byte) 3;
        } else if (AppCategoryMatcher.isFourthCategoryApp(packageName)) {
            return (byte) 4;
        }
        return 0;
    }
}
