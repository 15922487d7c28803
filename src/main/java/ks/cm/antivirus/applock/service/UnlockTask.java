/*
 * Runnable that releases the primary lock screen. When the controller reports locked, it hides and
 * resets at once, reposts the lock screen for the locked component and clears the locked state.
 * Otherwise it clears the locked state and hides with animation, leaving Other mode when showOther
 * is set and None otherwise. Its callback, while holding dialogLock, clears lockDialogShown and
 * reposts the lock screen if the controller was locked again meanwhile.
 */
package ks.cm.antivirus.applock.service;

import ks.cm.antivirus.applock.lockscreen.ui.AppLockScreenController;
import ks.cm.antivirus.applock.lockscreen.ui.LockScreenMode;
import ks.cm.antivirus.applock.lockscreen.ui.ResultCallback;

class UnlockTask implements Runnable {

    final AppLockService2 service;
    final boolean showOther;

    UnlockTask(final AppLockService2 service, boolean showOther) {
        this.service = service;
        this.showOther = showOther;
    }

    @Override
    public void run() {
        if (AppLockScreenController.getInstance(service.context).isLocked()) {
            AppLockScreenController.getInstance(service.context).hideAndReset();
            // The locked component is read here, before the next step clears the locked state.
            service.postLockScreen(AppLockScreenController.getInstance(
                    service.context).getLockedComponent(), false);
            AppLockScreenController.getInstance(service.context).setLocked(
                    false, null);
        }else {
        AppLockScreenController.getInstance(service.context).setLocked(
                false, null);
        AppLockScreenController.getInstance(service.context).hideWithAnimation(
                showOther ? LockScreenMode.Other : LockScreenMode.None, new ResultCallback() {

                    @Override
                    public void onResult(boolean succ) {
                        synchronized (service.dialogLock) {
                            service.lockDialogShown = false;
                            // The callback runs after the hide animation, so a lock set during the
                            // animation is still honoured. The success flag passed in is not
                            // consulted.
                            if (AppLockScreenController.getInstance(service.context).isLocked()) {
                                service.postLockScreen(	AppLockScreenController.getInstance(
                                        service.context).getLockedComponent(),false);
                                AppLockScreenController.getInstance(service.context).setLocked(false, null);
                            }
                        }
                    }
                });
    }
    }
}
