/*
 * Calls LockScreenLauncher.launch with the package and class of the component being left, on each
 * onLeaveApp; the other switch and screen events do nothing.
 */
package ks.cm.antivirus.applock.monitor;

import android.content.ComponentName;

import ks.cm.antivirus.applock.ui.LockScreenLauncher;

/**
 * 监听应用离开.
 *
 */
public class AppLaunchListener implements AppSwitchListener {

	@Override
	public void onActivityShown(ComponentName component) {
	}

	@Override
	public void onEnterApp(ComponentName to, ComponentName from) {
	}

	@Override
	public void onLeaveApp(ComponentName from, ComponentName to) {
		LockScreenLauncher.launch(from.getPackageName(), from.getClassName());
	}

	@Override
	public void onScreenOff(boolean fromKeyguard) {
	}

	@Override
	public void onScreenOn(boolean fromKeyguard) {
	}
}
