/*
 * Decides whether to show a guide dialog, a guide notification or a memory guide, and starts or
 * stops notification polling in GuideScheduler. Each decision combines up to three checks. One
 * checks that none of four package names is installed. One compares the last IMEI digit against a
 * cloud-configured threshold. One reads the show counters and timestamps kept in GlobalPref.
 * checkDialogFrequency and checkNotificationFrequency write the counter and the time whenever they
 * return true, so every passing call counts as one showing.
 */
package ks.cm.antivirus.guide;

import android.text.TextUtils;

import com.alterel.launcher.ActivityLauncher;
import com.alterel.security.util.DeviceUtils;
import com.ijinshan.utils.log.DebugMode;

import ks.cm.antivirus.cloudconfig.CloudConfig;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.main.SecurityCloudConfig;
import ks.cm.antivirus.utils.PackageUtils;

public class GuideHelper {
    private static final String TAG = GuideHelper.class.getSimpleName();

    private final static String cmPackageName = ActivityLauncher.getCmPackageName();
    private final static String cmLitePackageName = ActivityLauncher.getCmLitePackageName();


    public static boolean isCmInstalled() {
        return PackageUtils.isPackageInstalled(cmLitePackageName) || PackageUtils.isPackageInstalled(cmPackageName);
    }

    public static boolean isBatteryInstalled() {
        return PackageUtils.isPackageInstalled("com.ijinshan.kbatterydoctor_en")
                || PackageUtils.isPackageInstalled("com.ijinshan.kbatterydoctor");
    }

    /**
     * True only when neither check finds a package, that is, when none of the four package names
     * is installed.
     */
    public static boolean isNoSuiteInstalled() {
        boolean bCmInstalled = isCmInstalled();
        boolean bBatteryInstalled = isBatteryInstalled();
        DebugMode.log(TAG,"CM 安装 " + bCmInstalled +"；Battery 安装 "+ bBatteryInstalled);
        return (!bCmInstalled && !bBatteryInstalled);
    }


    public static boolean shouldShowSuiteGuide() {

        boolean isInstalled = isNoSuiteInstalled();
        DebugMode.log(TAG, "是否安装四大软件 " + !isInstalled);
        // The dialog frequency check is reached only when no package is installed, so its counter
        // advances only in that case.
        return (isInstalled && checkDialogFrequency()) ;

    }


    public static boolean shouldShowNotification() {
        // The short-circuit order matters: the notification counter and time are written only
        // after the one-day check and the package check have both passed.
        return (!isShownWithinDay() && isNoSuiteInstalled() && checkNotificationFrequency());
    }

    public static void markNotificationLimitReached() {
        // A count of 3 makes checkNotificationFrequency take its limit branch, which stops
        // polling. It also makes shouldShowMemoryGuide return false.
        GlobalPref.getInstance().setGuideNotificationCount(3);
    }

    /**
     * With a counter of 0, the call always passes. Later calls pass only while the counter is
     * below the cloud maximum (default 3) and more than 259,200,000 ms (three days) have passed
     * since the stored time. For example, with a count of 1 and a last showing four days ago, the
     * call passes, the count becomes 2 and the time is reset.
     */
    private static boolean checkDialogFrequency() {
        boolean shouldShow = false;
        int numberOfShownDialog = GlobalPref.getInstance().getGuideDialogCount();
        long now = 0;
        if (numberOfShownDialog == 0) {
            DebugMode.log(TAG, "第一次弹框");
            shouldShow = true;
            GlobalPref.getInstance().setGuideDialogCount(++numberOfShownDialog);
            GlobalPref.getInstance().setGuideDialogTime(System.currentTimeMillis());


        } else if (numberOfShownDialog >= CloudConfig.getIntValue("cloud_recommend_config", "guide_cm_dialog_maximum_times", 3)) {
            DebugMode.log(TAG, "弹框次数已满，不弹");
        } else if (((now = System.currentTimeMillis()) - GlobalPref.getInstance().getGuideDialogTime()) > 1000 * 60 * 60 * 24 * 3) {
            // shown again only after 3 days
            shouldShow = true;
            GlobalPref.getInstance().setGuideDialogCount(++numberOfShownDialog);
            // now was assigned inside the condition, so the stored time is the same instant that
            // was compared.
            GlobalPref.getInstance().setGuideDialogTime(now);
            DebugMode.log(TAG, "符合条件，弹" + numberOfShownDialog + "次框");
        } else {
            DebugMode.log(TAG, "时间间隔太短，不弹框");
        }
        return shouldShow;
    }

    /**
     * Same scheme as checkDialogFrequency, but the limit is fixed at 3 rather than read from cloud
     * config.
     */
    private static boolean checkNotificationFrequency() {
        boolean shouldShow = false;
        int numberOfShownNotification = GlobalPref.getInstance().getGuideNotificationCount();
        long now = 0;
        if (numberOfShownNotification == 0) {
            DebugMode.log(TAG, "第一次弹通知栏");
            shouldShow = true;
            GlobalPref.getInstance().setGuideNotificationCount(++numberOfShownNotification);
            GlobalPref.getInstance().setGuideNotificationTime(System.currentTimeMillis());
        } else if (numberOfShownNotification >= 3) {
            DebugMode.log(TAG, "弹通知栏次数已满3次，不弹");
            // Reaching the limit also removes the pending poll.
            GuideScheduler.getInstance().stopPolling();
        } else if (((now = System.currentTimeMillis()) - GlobalPref.getInstance().getGuideNotificationTime()) > 1000 * 60 * 60 * 24 * 3) {
            // shown again only after 3 days
            shouldShow = true;
            GlobalPref.getInstance().setGuideNotificationCount(++numberOfShownNotification);
            GlobalPref.getInstance().setGuideNotificationTime(now);
            DebugMode.log(TAG, "符合条件，弹" + numberOfShownNotification + "次通知栏");
        } else {
            DebugMode.log(TAG, "时间间隔太短，不弹通知栏");
        }
        return shouldShow;
    }

    /**
     * The device passes when its last IMEI digit is below the cloud probability. With 3, the
     * digits 0, 1 and 2 pass. A value of 0 or less never passes, and 10 or more always passes.
     */
    public static boolean isUninstallMonitorChanceHit() {
        boolean isHitFurther = false;
        int imeiLastBit = getImeiLastDigit();
        int unisntallNotificationProbablity = SecurityCloudConfig.getUninstallMonitorProbability();
        DebugMode.log(TAG, "概率：" + unisntallNotificationProbablity + ",Imei末位：" + imeiLastBit);
        if (imeiLastBit < unisntallNotificationProbablity) {
            DebugMode.log(TAG, "卸载监控概率条件 满足");
            isHitFurther = true;
        } else {
            DebugMode.log(TAG, "卸载监控概率条件 不满足");
        }
        return isHitFurther;
    }

    /**
     * Same digit rule as isUninstallMonitorChanceHit, applied to the memory monitor threshold.
     */
    public static boolean isMemoryMonitorChanceHit() {
        boolean isHitFurther = false;
        int imeiLastBit = getImeiLastDigit();
        int memoryStatistionProbablity = SecurityCloudConfig.getMemoryMonitorProbability();
        DebugMode.log(TAG, "概率：" + memoryStatistionProbablity + ",Imei末位：" + imeiLastBit);
        if (imeiLastBit < memoryStatistionProbablity) {
            DebugMode.log(TAG, "内存监控概率条件 满足");
            isHitFurther = true;
        } else {
            DebugMode.log(TAG, "内存监控概率条件 不满足");
        }
        return isHitFurther;
    }

    // last digit of the IMEI, 0 if it is not a digit
    private static int getImeiLastDigit() {
        String strImei = DeviceUtils.getImei(MobileDubaApplication.getInstance());
        DebugMode.log(TAG, "获取 IMEI号：" + strImei);

        // Only the final character is parsed. The parse failure is swallowed, so such a device
        // lands in bucket 0, which passes any threshold of 1 or more.
        strImei = strImei.substring(strImei.length() - 1);
        int iImei = 0;
        try {
            iImei = Integer.parseInt(strImei);
        } catch (Throwable e) {
        }
        return iImei;
    }

    public static boolean isShownWithinDay() {
        final long lastShownTime = GlobalPref.getInstance().getGuideLastShownTime();
        long timeSinceLastShow = System.currentTimeMillis() - lastShownTime;
        // 86,400,000 ms is 24 hours.
        return timeSinceLastShow < 24 * 3600 * 1000;
    }

    public static boolean shouldShowMemoryGuide() {
        // Reads the notification count without updating it, and the other two calls only log, so
        // this check writes nothing.
        return isMemoryMonitorChanceHit() && isNoSuiteInstalled() && (GlobalPref.getInstance().getGuideNotificationCount()) < 3;
    }

    public static boolean isGuideNeededFor(final String pkgName) {
        boolean isNeeded = true;
        boolean isOnekeyProcess = GlobalPref.getInstance().isOnekeyProcess();
        final String appPkgName = GlobalPref.getInstance().getLastAppPackageName();
        // The stored name is cleared right after being read, so the exclusion applies to a single
        // call only.
        GlobalPref.getInstance().setLastAppPackageName("");
        boolean inExclusionList = false;

        // skip when the package matches the one recorded last time
        if (!TextUtils.isEmpty(appPkgName)
                && pkgName.equals(appPkgName)) {
            inExclusionList = true;
        }
        // All three checks run before they are combined. As a result, shouldShowSuiteGuide records
        // a dialog count and time even when exclusion, isOnekeyProcess or the digit check makes
        // the result false.
        boolean inUninstallHitList = isUninstallMonitorChanceHit();
        boolean shouldBePromoted = shouldShowSuiteGuide();
        boolean shownWithinDay = isShownWithinDay();

        isNeeded = !inExclusionList && !isOnekeyProcess && inUninstallHitList && shouldBePromoted && !shownWithinDay;
        return isNeeded;
    }

    public static void scheduleNotificationCheck() {
        // Polling starts only when the memory guide conditions pass; each poll then rechecks
        // shouldShowNotification.
        if (shouldShowMemoryGuide()) {
            GuideScheduler.getInstance().startPolling();
        }
    }

    public static void cancelScheduledCheck() {
        GuideScheduler.getInstance().stopPolling();
    }


}
