/*
 * Runnable that detaches the view of the alternate lock-screen controller instance. The primary
 * instance obtained through getInstance is left untouched.
 */
package ks.cm.antivirus.applock.service;

import ks.cm.antivirus.applock.lockscreen.ui.AppLockScreenController;

class HideLockScreenTask implements Runnable {

    final AppLockService2 service;

    HideLockScreenTask(final AppLockService2 service) {
        this.service = service;
    }

    @Override
    public void run() {
        AppLockScreenController.getAltInstance(service.context).detachView();
    }
}
