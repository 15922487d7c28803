/*
 * Checks whether a process with a given name, optionally owned by a given uid, appears in the
 * ActivityManager's running-process list. It also defines the full names of the app's secondary
 * processes, built from its package name.
 */
package com.alterel.process;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import ks.cm.antivirus.main.MobileDubaApplication;

public class ProcessUtils {

    /**
     * Each name is in the package:suffix form and is built when the class initializes, so the
     * application instance must already exist by then.
     */
    public static final String DEFEND_SERVICE_PROCESS = MobileDubaApplication.getInstance().getPackageName() + ":DefendService";
    public static final String WORKER_PROCESS = MobileDubaApplication.getInstance().getPackageName() + ":worker";
    public static final String SCAN_SERVICE_PROCESS = MobileDubaApplication.getInstance().getPackageName() + ":ScanService";

    public static boolean isProcessRunning(String processName, int uid) {
        if (TextUtils.isEmpty(processName))
            return false;
        // A negative uid turns the uid filter off, so uid -1 matches the name under any owner,
        // while uid 0 or higher must match exactly.
        boolean checkUid = (uid >= 0) ? true : false;
        Context ctx = MobileDubaApplication.getInstance().getApplicationContext();
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        // A null or empty process list counts as not running.
        if (runningAppProcesses == null || runningAppProcesses.size() <= 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo rappinfo : runningAppProcesses) {
            if (rappinfo == null)
                continue;
            if (!checkUid || rappinfo.uid == uid) {
                // The name comparison is exact and case-sensitive, and null entries in the list
                // are skipped.
                if (TextUtils.equals(rappinfo.processName, processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
