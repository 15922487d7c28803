/*
 * Callbacks for how the lock screen ended: unlock, recovery, cancel, timeout.
 */
package ks.cm.antivirus.applock.lockscreen.ui;

public interface LockModeListener {
	public void onRecovery();
	public void onUnlockSuccess(String pkgName);
	public void onCancel();
	public void onTimeout();
}
