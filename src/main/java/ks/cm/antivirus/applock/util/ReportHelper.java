/*
 * Static wrappers that turn lock, unlock and list-change outcomes into report calls, with booleans
 * mapped to numeric codes.
 */
package ks.cm.antivirus.applock.util;

import ks.cm.antivirus.applock.report.AppLockLockAppReport;

public class ReportHelper {
    public static void reportLockEvent(String pkgName, boolean result) {
        try {
            // The result and passcode presence map to 1 for true and 2 for false. Any exception
            // here, including from prefs, is swallowed, so the caller is unaffected.
            boolean hasPasscode = AppLockPrefs.getInstance().hasPasscode();
            new AppLockLockAppReport(0, 0, result ? 1 : 2, hasPasscode ? 1 : 2, pkgName).report();
        } catch (Exception e) {
            //ignore
        }
    }
    
    public static void reportUnlockEvent (boolean result, final String appName, final String pkg, int do_auth) {
        // Success and failure send the same two reports and differ only in codes: 1 and 23 versus
        // 2 and 24. do_auth is passed as its decimal string.
        if (result) {
            AppLockReporter.reportAppLockClass(1, 1, appName, pkg, 1);
            AppLockReporter.reportAppLockNamed(10, 23, do_auth + "", 1);
        } else {
            AppLockReporter.reportAppLockClass(1, 2, appName, pkg, 1);
            AppLockReporter.reportAppLockNamed(10, 24, do_auth + "", 1);
        }
    }

    /**
     * A lock or unlock made by the user in the main list; source is the list's report source.
     */
    public static void reportLockChange(boolean locked, String pkgName, String className, int source) {
        // locked sends 19, unlocked sends 20.
        AppLockReporter.reportAppLockFull(1, locked ? 19 : 20, pkgName, className, true, source, 1);
    }
}
