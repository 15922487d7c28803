/*
 * Reads the running-process list from RunningProcessLister, both to map a pid to its process name
 * and to test whether a process with a given name is running. The running test can also require a
 * given uid and pid.
 */
package com.alterel.security.util;

import android.content.Context;
import android.text.TextUtils;

import com.alterel.activitymanagerhelper.RunningAppProcessInfo;
import com.alterel.activitymanagerhelper.RunningProcessLister;

import java.util.List;

public class AppProcessInfoUtils {
	public static List<RunningAppProcessInfo> getRunningProcesses(Context ctx) {
		Validate.notNull(ctx, "ctx");
		return new RunningProcessLister().getRunningAppProcesses(ctx);
	}

	/**
	 * 根据pid获取进程名
	 */
	public static String getProcessName(Context ctx, int pid) {
		Validate.notNull(ctx, "ctx");
		Validate.isTrue(pid > -1, "invalid pid=" + pid);
		for (RunningAppProcessInfo ai : getRunningProcesses(ctx)) {
			if (ai.pid == pid) {
				return ai.processName;
			}
		}
		// Returns an empty string, not null, when no running process has that pid.
		return "";
	}

	public static boolean isProcessRunning(Context ctx, String processName) {
		return isProcessRunningMatching(ctx, processName, -1, -1);
	}

	public static boolean isProcessRunningMatching(Context ctx,
			String processName, int uid, int pid) {
		Validate.notNull(ctx, "ctx");
		if (TextUtils.isEmpty(processName))
			return false;
		// A negative uid or pid turns that filter off; isProcessRunning passes -1 for both, so
		// only the name is compared.
		final boolean checkUid = (uid > -1);
		final boolean checkPid = (pid > -1);
		List<RunningAppProcessInfo> processes = getRunningProcesses(ctx);
		if (processes == null || processes.size() <= 0) {
			return false;
		}
		for (RunningAppProcessInfo p : processes) {
			if (p == null)
				continue;
			if (checkUid && p.uid != uid)
				continue;
			if (checkPid && p.pid != pid)
				continue;
			// Tries an exact match first, then a case-insensitive one, so "Foo:svc" matches
			// "foo:svc"; entries with a null name never match.
			if (TextUtils.equals(p.processName, processName))
				return true;
			if (processName.equalsIgnoreCase(p.processName)) {
				return true;
			}
		}
		return false;
	}
}
