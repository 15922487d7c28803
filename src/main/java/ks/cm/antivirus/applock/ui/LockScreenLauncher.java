package ks.cm.antivirus.applock.ui;

import android.content.Intent;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Offers to lock an app the user has just left, before app lock is set up: opens the
 * recommendation page for that app.
 */
public class LockScreenLauncher {
    public static void launch(String pkg, String cls) {
        MobileDubaApplication app = MobileDubaApplication.getInstance();
        Intent intent = new Intent(app, AppLockRecommendedAppActivity.class);
        intent.putExtra(AppLockRecommendedAppActivity.EXTRA_NOTIFICATION_APP, pkg);
        intent.putExtra(AppLockRecommendedAppActivity.EXTRA_NOTIFICATION_CLSNAME, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }
}
