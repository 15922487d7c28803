/*
 * Wraps an AppLockState for the Settings package and adds a guard on its device-admin activity.
 * While enabled (initially whether device admin is active), showing that activity calls
 * onComponentLock at most once per visit, and not while adminPending is set; other activities
 * clear adminPending and hide the lock unless the settings lock is active and locked. When active,
 * entry, leave and screen events go to the inner state, except an entry straight into the admin
 * activity.
 */
package ks.cm.antivirus.applock.monitor;

import android.content.ComponentName;

import ks.cm.antivirus.applock.AppLockListener;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.utils.DeviceAdminManager;

/**
 * 在设备管理器已启用时, 拦截设置应用中的设备管理器界面.
 *
 */
public class SettingsAdminWatcher implements AppSwitchListener {
	private AppLockListener lockCallback;

	private boolean enabled = false;
	private boolean active = false;

	private boolean adminPending = false;

	private AppLockState settingsLock = null;

	// 表示设置管理器是否被处理过.
	private boolean adminHandled = false;

	public SettingsAdminWatcher(AppLockListener callback, boolean newAppLockEnabled) {
		lockCallback = callback;
		settingsLock = new AppLockState("com.android.settings", lockCallback);
		active = newAppLockEnabled;
		enabled = new DeviceAdminManager(MobileDubaApplication.getInstance()).isAdminActive();
	}

	@Override
	public void onActivityShown(ComponentName component) {
		if (enabled) {
			if (component.getClassName().equals("com.android.settings.DeviceAdminAdd")) {
				// adminHandled, reset by onLeaveApp and enable, keeps a repeat display within the
				// same visit from locking again.
				if (!adminPending && !adminHandled) {
					lockCallback.onComponentLock(component, false);
					adminHandled = true;
				}
			} else {
				// 没有上锁
				if (!active || !settingsLock.isLocked()) {
					lockCallback.onLockHidden();
				}
				adminPending = false;
			}
		}
	}

	@Override
	public void onEnterApp(ComponentName to, ComponentName from) {
		if (!active) {
			return;
		}
		if (!to.getClassName().equals("com.android.settings.DeviceAdminAdd")) {
			settingsLock.onEnterApp(to, from);
		}
	}

	@Override
	public void onLeaveApp(ComponentName from, ComponentName to) {
		adminHandled = false;
		if (active) {
			settingsLock.onLeaveApp(from, to);
		}
		adminPending = false;
		lockCallback.onLockHidden();
	}

	@Override
	public void onScreenOff(boolean fromKeyguard) {
		if (active) {
			settingsLock.onScreenOff(fromKeyguard);
		}
		adminPending = false;
	}

	@Override
	public void onScreenOn(boolean fromKeyguard) {
		if (active) {
			settingsLock.onScreenOn(fromKeyguard);
		}
	}

	/**
	 * Unlocks the inner state with the global mode and sets adminPending, letting the next admin
	 * screen through; any other activity, a leave or a screen-off clears it again.
	 */
	public void enable() {
		if (active) {
			settingsLock.setLockState(AppLockPrefs.getInstance().getGlobalLockMode());
		}
		adminPending = true;
		adminHandled = false;
	}

	public void relock() {
		if (active) {
			settingsLock.relock();
		}
	}

	public void setEnabled(boolean e) {
		enabled = e;
	}

	public void setActive(boolean a) {
		active = a;
	}

	public static boolean isSettingsPackage(String pkg) {
		return pkg.equals("com.android.settings");
	}
}
