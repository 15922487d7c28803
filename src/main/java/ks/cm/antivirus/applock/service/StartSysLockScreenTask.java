/*
 * Runnable that turns on the service's intruder capture flag and marks in preferences that a
 * system lock is being handled. It then starts SysLockScreenActivity in a new task without
 * animation, with the lock type in the "LockType" extra.
 */
package ks.cm.antivirus.applock.service;

import android.content.Intent;

import ks.cm.antivirus.applock.lockscreen.ui.SysLockScreenActivity;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.common.utils.ActivityStarter;

class StartSysLockScreenTask implements Runnable {

    final AppLockService2 service;
    final int lockType;

    StartSysLockScreenTask(final AppLockService2 service, int lockType) {
        this.service = service;
        this.lockType = lockType;
    }

    @Override
    public void run() {
        // Both flags are set before the activity start is requested, so they already hold when the
        // activity runs.
        service.intruderCaptureEnabled = true;
        AppLockPrefs.getInstance().setHandlingSyslock(true);
        Intent i = new Intent(service.context,
                SysLockScreenActivity.class);
        i.putExtra("LockType", lockType);
        i.addFlags(ActivityStarter.FLAG_ACTIVITY_PRIVATE | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ActivityStarter.startActivitySafely(service.context, i);
    }
}
