package ks.cm.antivirus.applock.ui;

/**
 * Told by AppLockLockSettingView when the settings page should close.
 */
public interface LockSettingListener {
    void onFinishRequested();
}
