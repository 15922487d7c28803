/*
 * Puts the lock over one hard-coded activity class and hides it elsewhere, driven by activity
 * changes rather than app entry. While enabled, onActivityShown locks that activity and hides the
 * lock for any other. disable() stops this until onLeaveApp or onScreenOff sets enabled again and
 * hides the lock.
 */
package ks.cm.antivirus.applock.monitor;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.os.Build;

import ks.cm.antivirus.applock.AppLockListener;

@SuppressLint("NewApi")
public class MyFilesWatcher implements AppSwitchListener {
	private AppLockListener lockCallback;

	private boolean enabled = true;

	public MyFilesWatcher(AppLockListener callback) {
		lockCallback = callback;
	}

	@Override
	public void onActivityShown(ComponentName component) {
		if (enabled) {
			if (component.getClassName().equals("com.sec.android.app.myfiles.MainActivity")) {
				lockCallback.onComponentLock(component, false);
			} else {
				enabled = true;
				lockCallback.onLockHidden();
			}
		}
	}

	@Override
	public void onEnterApp(ComponentName to, ComponentName from) {
	}

	@Override
	public void onLeaveApp(ComponentName from, ComponentName to) {
		enabled = true;
		lockCallback.onLockHidden();
	}

	@Override
	public void onScreenOff(boolean fromKeyguard) {
		enabled = true;
		lockCallback.onLockHidden();
	}

	@Override
	public void onScreenOn(boolean fromKeyguard) {
	}

	public void disable() {
		enabled = false;
	}

	/**
	 * True only for one hard-coded device model whose listener map has one fixed package key but
	 * lacks an AppLockState under a second one; a null map gives false.
	 */
	public static boolean needsWorkaround(android.support.v4.util.ArrayMap<String, AppSwitchListener> listeners) {
		if (!"GT-I9070".equals(Build.MODEL)) {
			return false;
		}
		if (listeners == null || !listeners.containsKey("com.cooliris.media")) {
			return false;
		}

		if (listeners.containsKey("com.sec.android.app.myfiles") &&
				listeners.get("com.sec.android.app.myfiles") instanceof AppLockState) {
			return false;
		} else {
			return true;
		}
	}
}
