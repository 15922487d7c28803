/*
 * Runnable that removes the primary lock screen if it is attached, then shows the incoming-call
 * screen on the alternate controller for the package. It does this only while suppressed is false,
 * and sets suppressed so later runs skip until ResetFlagTask clears it.
 */
package ks.cm.antivirus.applock.service;

import ks.cm.antivirus.applock.lockscreen.ui.AppLockScreenController;

class ShowLockScreenTask implements Runnable {

    final AppLockService2 service;
    final String pkgName;

    ShowLockScreenTask(final AppLockService2 service, String name) {
        this.service = service;
        pkgName = name;
    }

    @Override
    public void run() {
        if (AppLockScreenController.getInstance(service.context).isAttached()) {
            AppLockScreenController.getInstance(service.context).detachView();
        }
        if (!service.suppressed){
            AppLockScreenController.getAltInstance(service.context).showIncomingCall(pkgName);
            service.suppressed = true;
        }
    }
}
