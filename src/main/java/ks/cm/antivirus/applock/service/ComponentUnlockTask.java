/*
 * Runnable that, while holding the service's dialogLock, clears the lock-dialog-shown flag and
 * shows the primary lock screen for the given component, passing its visibility flag. Holding the
 * lock keeps the flag reset and the show call together, so other code that synchronizes on
 * dialogLock sees them as one step.
 */
package ks.cm.antivirus.applock.service;

import android.content.ComponentName;

import ks.cm.antivirus.applock.lockscreen.ui.AppLockScreenController;

class ComponentUnlockTask implements Runnable {

    final AppLockService2 service;
    final ComponentName component;
    final boolean isVisible;

    ComponentUnlockTask(final AppLockService2 service, ComponentName component,
            boolean isVisible) {
        this.service = service;
        this.component = component;
        this.isVisible = isVisible;
    }

    @Override
    public void run() {
        if (component != null) {// do_nothing
        }
        synchronized (service.dialogLock) {
            service.lockDialogShown = false;
            AppLockScreenController.getInstance(service.context).showForApp(
                    component,isVisible);
        }
    }
}
