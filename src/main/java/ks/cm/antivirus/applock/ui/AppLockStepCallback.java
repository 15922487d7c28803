package ks.cm.antivirus.applock.ui;

/**
 * Told by AppLockAppListView when the user leaves the app list.
 */
public interface AppLockStepCallback {
    void onConfirm();
}
