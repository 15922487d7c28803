package ks.cm.antivirus.applock.service;

import ks.cm.antivirus.applock.lockscreen.ui.LockModeListener;
import ks.cm.antivirus.applock.network.BluetoothSwitcher;
import ks.cm.antivirus.applock.network.MobileDataSwitcher;
import ks.cm.antivirus.applock.network.WifiSwitcher;

class LockScreenCallback implements LockModeListener {

    final AppLockService2 controller;

    LockScreenCallback(final AppLockService2 service) {
        controller = service;
    }

    /**
     * The unlocked app stays open until the lock rules relock it.
     */
    @Override
    public void onUnlockSuccess(String method) {
        controller.appLockManager.applyLockState(method, false);
    }

    /**
     * Recovery, cancel and timeout come from the Wi-Fi, mobile data and Bluetooth lock screens.
     * Each sets a one-shot skip on its switcher, which turns the switch back on.
     */
    @Override
    public void onRecovery() {
        WifiSwitcher.getInstance().setSkipNext(true);
    }

    @Override
    public void onCancel() {
        MobileDataSwitcher.getInstance().setSkipNext(true);
    }

    @Override
    public void onTimeout() {
        BluetoothSwitcher.getInstance().setSkipNext(true);
    }
}
