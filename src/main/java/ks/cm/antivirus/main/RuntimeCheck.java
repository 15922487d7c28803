/*
 * Classifies the current process once from its name and answers later queries from static flags.
 * detectProcess records the calling thread and sets at most one flag plus the matching suffix. The
 * query methods pass that thread to Validate.notNull, so detectProcess has to run before any of
 * them.
 */
package ks.cm.antivirus.main;

import com.alterel.security.util.PackageInfoUtil;
import com.alterel.security.util.Validate;

public class RuntimeCheck {
    /**
     * Serves only as the initialized marker that the query methods validate.
     */
    private static Thread mainThread = null;
    private static boolean defendServiceProcess = false; // 防护服务(:DefendService)
    private static boolean scanServiceProcess = false; // :ScanService
    private static boolean mainProcess = false; // Main:默认进程
    private static boolean crashReportProcess = false; // :CrashReport
    private static boolean appLockProcess = false; // :AppLock
    private static boolean backupProcess = false; // :BackupService
    private static boolean ssoLoginProcess = false; // :ssologin
    private static boolean lockerProcess = false; // :locker
    private static boolean privateWebViewProcess = false; // :PrivateWebView
    private static boolean leakCanaryProcess = false; // :leakcanary
    private static boolean webViewActProcess = false; // :webviewact
    private static boolean permsProcess = false; // :perms
    private static boolean marketProcess = false; // :market
    private static boolean wallpaperProcess = false; // :WallPaperService
    private static boolean manageSpaceProcess = false; // :ManageSpaceActivity
    private static boolean workerProcess = false; // :worker

    /**
     * Evaluated when RuntimeCheck first loads and read from the application singleton, so the
     * class must not load before MobileDubaApplication's constructor has run; it holds the package
     * name without any suffix.
     */
    public static final String processName = PackageInfoUtil.getPackageName(MobileDubaApplication.getInstance());

    /**
     * The suffix without its colon, such as DefendService; it stays empty for the main process or
     * for an unmatched name.
     */
    private static String processSuffix = "";

    public static void detectProcess(final String procName) {
        mainThread = Thread.currentThread();

        // A name with no colon is the main process. Otherwise the first suffix the name contains
        // wins, tested with contains rather than a suffix match. For example, pkg:DefendService
        // sets defendServiceProcess and processSuffix DefendService, while pkg:other sets no flag
        // at all. A null name throws NullPointerException here.
        if (procName.indexOf(":") == -1) {
            // Flags are only ever set and never cleared, so a second call with another name can
            // leave two flags true.
            mainProcess = true;
        } else if (procName.contains(":DefendService")) {
            defendServiceProcess = true;
            processSuffix = ":DefendService".replace(":", "");
        } else if (procName.contains(":ScanService")) {
            scanServiceProcess = true;
            processSuffix = ":ScanService".replace(":", "");
        } else if (procName.contains(":CrashReport")) {
            crashReportProcess = true;
            processSuffix = ":CrashReport".replace(":", "");
        } else if (procName.contains(":AppLock")) {
            appLockProcess = true;
            processSuffix = ":AppLock".replace(":", "");
        } else if (procName.contains(":BackupService")) {
            backupProcess = true;
            processSuffix = ":BackupService".replace(":", "");
        } else if (procName.contains(":ssologin")) {
            ssoLoginProcess = true;
            processSuffix = ":ssologin".replace(":", "");
        } else if (procName.contains(":locker")) {
            lockerProcess = true;
            processSuffix = ":locker".replace(":", "");
        } else if (procName.contains(":PrivateWebView")) {
            privateWebViewProcess = true;
            processSuffix = ":PrivateWebView".replace(":", "");
        } else if (procName.contains(":leakcanary")) {
            leakCanaryProcess = true;
            processSuffix = ":leakcanary".replace(":", "");
        } else if (procName.contains(":webviewact")) {
            webViewActProcess = true;
            processSuffix = ":webviewact".replace(":", "");
        } else if (procName.contains(":perms")) {
            permsProcess = true;
            processSuffix = ":perms".replace(":", "");
        } else if (procName.contains(":market")) {
            marketProcess = true;
            processSuffix = ":market".replace(":", "");
        } else if (procName.contains(":WallPaperService")) {
            wallpaperProcess = true;
            processSuffix = ":WallPaperService".replace(":", "");
        } else if (procName.contains(":ManageSpaceActivity")) {
            manageSpaceProcess = true;
            processSuffix = ":ManageSpaceActivity".replace(":", "");
        } else if (procName.contains(":worker")) {
            workerProcess = true;
            processSuffix = ":worker".replace(":", "");
        }
    }



    public static boolean isCrashReportProcess() {
        Validate.notNull(mainThread, "RuntimeCheck is not initialized.");
        return crashReportProcess;
    }

    public static boolean isMainProcess() {
        Validate.notNull(mainThread, "RuntimeCheck is not initialized.");
        return mainProcess;
    }

    public static boolean isDefendServiceProcess() {
        Validate.notNull(mainThread, "RuntimeCheck is not initialized.");
        return defendServiceProcess;
    }

    public static boolean isScanServiceProcess() {
        Validate.notNull(mainThread, "RuntimeCheck is not initialized.");
        return scanServiceProcess;
    }

    public static boolean isManageSpaceProcess() {
        Validate.notNull(mainThread, "RuntimeCheck is not initialized.");
        return manageSpaceProcess;
    }

    public static void checkDefendServiceProcess() {
        // Used as a guard: any process other than the defend service gets a RuntimeException.
        if (!isDefendServiceProcess()) {
            throw new RuntimeException("Must run in defend service Process");
        }
    }
}
