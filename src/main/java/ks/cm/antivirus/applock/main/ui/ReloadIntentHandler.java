/*
 * Does not read the intent. It reports event 4 with AppLockMainFragment's static verifyType, then
 * opens app lock.
 */
package ks.cm.antivirus.applock.main.ui;

import android.content.Intent;

import ks.cm.antivirus.applock.util.launcher.RouteCallback;

/**
 * Reports the event and opens app lock
 *
 */
public class ReloadIntentHandler implements RouteCallback {
	@Override
	public void onResult(Intent nextIntent) {

		NotificationUtils.reportEvent(4, AppLockMainFragment.verifyType);
		AppLockMainFragment.openAppLock();
	}
}
