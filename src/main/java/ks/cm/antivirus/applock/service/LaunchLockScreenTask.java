/*
 * Runnable that opens AppLockScreenActivity in a new task without animation, naming the locked
 * component through the "pkg" and "classname" extras. It does nothing when the application
 * instance is null. When fromDelay is set, it first blocks its own thread for 400 ms.
 */
package ks.cm.antivirus.applock.service;

import android.content.ComponentName;
import android.content.Intent;

import ks.cm.antivirus.applock.lockscreen.ui.AppLockScreenActivity;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.main.MobileDubaApplication;

class LaunchLockScreenTask implements Runnable {

    final AppLockService2 service;
    final boolean fromDelay;
    final ComponentName component;

    LaunchLockScreenTask(final AppLockService2 service, boolean fromDelay,
            ComponentName component) {
        this.service = service;
        this.fromDelay = fromDelay;
        this.component = component;
    }

    @Override
    public void run() {
        MobileDubaApplication mobileDubaApplication = MobileDubaApplication
                .getInstance();
        if (mobileDubaApplication != null) {
            // The sleep blocks whatever thread runs this task. If it is interrupted, the stack
            // trace is printed and the launch still goes ahead.
            if (fromDelay) {
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Intent i = new Intent(mobileDubaApplication, AppLockScreenActivity.class);
            i.addFlags(ActivityStarter.FLAG_ACTIVITY_PRIVATE | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // The component must be non-null, since its names are read without a check.
            i.putExtra("pkg", component.getPackageName());
            i.putExtra("classname", component.getClassName());
            ActivityStarter.startActivitySafely(mobileDubaApplication, i);
        }
    }
}
