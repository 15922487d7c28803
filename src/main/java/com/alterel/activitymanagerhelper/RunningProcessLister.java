/*
 * Copies the system's running-process list into this library's own RunningAppProcessInfo objects,
 * one per entry, in the same order.
 */
package com.alterel.activitymanagerhelper;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RunningProcessLister {
    public List<RunningAppProcessInfo> getRunningAppProcesses(Context context) {
        List<RunningAppProcessInfo> result = new ArrayList<RunningAppProcessInfo>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager and a null system list both yield an empty list, so callers
        // never get null.
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list == null) {
            return result;
        }
        for (ActivityManager.RunningAppProcessInfo p : list) {
            RunningAppProcessInfo info = new RunningAppProcessInfo();
            info.pid = p.pid;
            info.processName = p.processName;
            info.uid = p.uid;
            result.add(info);
        }
        return result;
    }
}
