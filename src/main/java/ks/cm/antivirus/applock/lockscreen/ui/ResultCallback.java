package ks.cm.antivirus.applock.lockscreen.ui;

/**
 * Reports whether a requested hide went ahead (true) or was refused (false).
 */
public interface ResultCallback {
	public void onResult(boolean success);
}
