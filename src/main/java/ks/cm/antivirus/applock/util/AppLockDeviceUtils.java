/*
 * Device and configuration checks that choose App Lock flows. They cover screen size, a 24-hour
 * throttle for a leave-recommendation prompt, lock-type codes chosen from the caller's "from"
 * value, and gates built from remote config, usage-access state and stored preferences.
 */
package ks.cm.antivirus.applock.util;

import android.content.Context;
import android.os.Build;

import ks.cm.antivirus.applock.config.AppLockConfig;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.utils.BatteryUtils;

public class AppLockDeviceUtils {

    /**
     * Device model strings kept as a static list.
     */
    private static String[] blacklistedModels = {
        "sm-n920",
        "sm-g9250",
        "sm-g850",
        "sm-g920",
        "sm-n910",
        "lg-h819",
        "lg-h818",
        "lg-d855",
        "m9pw",
        "htc_m8x",
        "htc_m8",
        "m8ew",
        "htc one e9",
        "htc one e9+",
        "htc one e8",
        "m9u",
        "m9ew",
        "htc butterfly 3",
        "htc_d826y",
        "d820u",
        "d816d",
        "h60-l04",
        "mt7",
        "gra-ul00",
        "e5553",
        "e5653",
        "e6553",
        "e6533",
        "d5833",
        "d6653/v",
        "d6653",
        "D6503",
        "ze551ml",
        "ze550ml",
        "ze500cl",
        "zd551kl",
        "ze500kl",
        "lenovo 6000",
        "lenovo A7000",
        "z1221",
        "z90-3",
        "z90-7",
        "lg-h791",
        "xt1562",
        "xt1541",
        "xt1572",
        "xt1570",
        "sm-g900",
        "sm-A800",
        "sm-a700",
        "sm-a500",
        "sm-a300",
        "sm-e700",
        "sm-e500",
        "n915",
        "rio-l02",
        "rio-l01",
        "msm8916",
        "kiw-al10",
        "kiw-tl00h",
        "rio-al00",
        "ale-ul00",
        "dav-703l",
        "gem-703l",
        "che2-l12",
        "che2-tl00",
        "chm-tl00",
        "e6653",
        "e5823",
        "e6853",
        "ep880",
        "e5353",
        "e2363",
        "sgp512",
        "pf500kl",
        "ze500kl",
        "ze550kg",
        "ze600kl",
        "ze601kl",
        "ze550kl",
        "lg-h791",
        "h1511",
        "h1512",
        "xt1060",
        "xt1058",
        "xt1542",
        "xt1092",
        "xt1053",
        "xt1055",
        "xt1056",
        "xt1032",
        "xt1565",
        "xt1254",
        "a0001",
        "a2001",
        "a2003",
        "a2005",
        "e1001"
    };

    public static boolean isSmallScreen() {
        // Any minimum screen size under 480 counts as small, which getLockType treats as
        // overriding all other cases.
        return AppLockHelper.getScreenMinSize() < 480;
    }

    public static boolean shouldShowPrompt() {
        boolean result = false;

        // A battery level of -1 means it could not be read; in that case no prompt is shown and no
        // timestamp is stored.
        int batteryPercent = BatteryUtils.getBatteryLevel();
        if (batteryPercent != -1) {
            long lastReportTime = AppLockPrefs.getInstance().getLeaveRecommendDialogShowTime();
            long curTime = System.currentTimeMillis();
            // A stored time of 0 means the prompt has never been shown, so the first call always
            // returns true and records the time.
            if (lastReportTime == 0) {
                result = true;
                AppLockPrefs.getInstance().setLeaveRecommendDialogShowTime(curTime);
            } else {
                // The window is 86,400,000 ms. If shown at time T, a call at T+25h returns true
                // and moves the stamp; a call at T+23h returns false and leaves it unchanged.
                if (curTime - lastReportTime > 24 * 60 * 60 * 1000) {
                    result = true;
                }

                if (result) {
                    AppLockPrefs.getInstance().setLeaveRecommendDialogShowTime(curTime);
                }
            }
        }

        return result;
    }

    public static int getLockType(int from) {
        // Default code 13. Small screens always get 1. A known caller (from != -1) gets 101 when
        // first-time setup is needed, or 11 when from is 2. The default caller gets 100 when setup
        // is needed. For example, from=2 on a large, set-up device gives 11.
        int lockType = 13;
        if (isSmallScreen()) {
            lockType = 1;
        } else if (from != -1) {
            if (AppLockHelper.needsFirstTimeSetup()) {
                lockType = 101;
            } else if (from == 2) {
                lockType = 11;
            }
        } else {
            if (AppLockHelper.needsFirstTimeSetup()) {
                lockType = 100;
            }
        }

        return lockType;
    }

    public static int getLockTypeFor(int from, boolean firstTimeSetup) {
        int lockType;
        // When the caller forces first-time setup, the small-screen check is skipped, so even a
        // small screen gets 100 or 101.
        if (firstTimeSetup) {
            if (from != -1) {
                lockType = 101;
            } else {
                lockType = 100;
            }
        } else {
            lockType = getLockType(from);
        }
        return lockType;
    }

    public static boolean shouldUseFallback(int from) {
        boolean hit = ActivityStarter.isProbabilityHit(AppLockConfig.getSelfieExperienceProbability());
        boolean fromDefault = from == -1;
        boolean requireSelfieSetup = AppLockHelper.needsFirstTimeSetup();

        // The conjunction ends in a literal false, so the method returns false whatever the
        // earlier terms evaluate to.
        return hit && fromDefault && !requireSelfieSetup &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && false;
    }

    /**
     * The shortened first-run flow (no first-app hint, no extra report states) is not used.
     */
    public static boolean isSimplifiedFlow() {
        return false;
    }

    public static boolean isLockSupported(final Context context) {
        // True only when the remote config value is exactly 1, full usage access is missing, and
        // the SDK is Lollipop or later.
        boolean allowEnable = AppLockConfig.getResultToUsagePermTutorial() == 1;
        boolean enableLock = allowEnable && !UsageStatsHelper.hasFullUsageAccess() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        return enableLock;
    }

    public static boolean isRecommendationEnabled() {
        // Needs missing full usage access plus either a limited process list or auto-lock.
        boolean enabled = !UsageStatsHelper.hasFullUsageAccess() && (TopActivityUtils.isProcessListLimited() || isAutoLockEnabled());

        return enabled;
    }

    public static boolean isFeatureDisabled() {
        final boolean result = false;

        return result;
    }

    public static boolean isAutoLockEnabled() {
        // With isFeatureDisabled returning false as shown, both paths here return false, so
        // recommendation currently depends on the process-list check alone.
        if (AppLockPrefs.getInstance().isActivated() && !AppLockPrefs.getInstance().isRequireUsagePermForSpecificDevices()) {
            return false;
        }

        return isFeatureDisabled();
    }
}
