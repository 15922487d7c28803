package ks.cm.antivirus.applock.service;

import ks.cm.antivirus.applock.lockscreen.ui.LockModeListener;
import ks.cm.antivirus.applock.network.BluetoothSwitcher;
import ks.cm.antivirus.applock.network.WifiSwitcher;

class LockScreenCallback implements LockModeListener {

    final AppLockService2 controller;

    LockScreenCallback(final AppLockService2 service) {
        controller = service;
    }

    @Override
    public void onUnlockSuccess(String method) {
    }

    /**
     * Only recovery and timeout change state. Each sets a one-shot skip on a different switcher.
     */
    @Override
    public void onRecovery() {
        WifiSwitcher.getInstance().setSkipNext(true);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onTimeout() {
        BluetoothSwitcher.getInstance().setSkipNext(true);
    }
}
