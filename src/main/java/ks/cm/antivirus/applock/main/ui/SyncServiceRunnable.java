/*
 * Run after onStop(). It stops the lock monitor when the stored locked list is empty and asks for
 * a lock check otherwise.
 */
package ks.cm.antivirus.applock.main.ui;

import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.util.AppLockPrefs;

class SyncServiceRunnable implements Runnable {
    private final AppLockMainFragment host;
    
    SyncServiceRunnable(AppLockMainFragment host) {
        this.host = host;
    }

	@Override
	public void run() {
		try {
			String pkgList = AppLockPrefs.getInstance().getLockedPackageList();
			// A null list does neither, and any exception is swallowed.
			if (pkgList != null) {
				if (pkgList.length() <= 0) {
					LockServiceClient.stopMonitor();
				} else {
					LockServiceClient.requestLockCheck();
				}
			}
		} catch (Exception e) {

		}
	}
}
