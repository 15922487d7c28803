/*
 * Opens a system settings screen for the given action and then, only if it started, schedules a
 * permission tutorial chosen from the action, the caller code from, and device checks.
 */
package ks.cm.antivirus.applock.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.alterel.security.util.DeviceUtils;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.tutorial.PermissionTutorialWindow;
import ks.cm.antivirus.applock.tutorial.UsageStatsPermTutorialActivity;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.main.MobileDubaApplication;

public class SettingsNavigator {

    public static void openSettingsPage(final Context context, final int from, boolean finishActivity, String action) {
        Intent intent = new Intent(action);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        boolean started = ActivityStarter.startActivitySafely(context, intent);
        // When the settings app itself is in the locked list, the lock service is told to let it
        // through; this runs even if the start failed.
        if (AppLockPrefs.getInstance().getLockedPackageList().contains("com.android.settings")) {
            LockServiceClient.allowTopApp("com.android.settings");
        }

        if (finishActivity && context instanceof Activity) {
            ((Activity) context).finish();
        }

        // The style rules run in order and later ones win. For example, the usage-access action on
        // a pre-M device called with from 13 becomes 2 and then 9, and a device flagged by
        // needsUsageAccessHint ends at 5.
        if (started) {
            // tutorial style: 0 none, 2 default, 5 with message, 9 tutorial activity
            int showStyle = 0;
            if (Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS.equals(action)) {
                showStyle = 9;
            }

            if (from == 13 || from == 14) {
                showStyle = 2;
            }

            if (Settings.ACTION_USAGE_ACCESS_SETTINGS.equals(action) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                showStyle = 9;
            }

            if (Settings.ACTION_USAGE_ACCESS_SETTINGS.equals(action) && DeviceUtils.needsUsageAccessTutorial()) {
                showStyle = 9;
            }

            if (Settings.ACTION_USAGE_ACCESS_SETTINGS.equals(action) && DeviceUtils.needsUsageAccessHint()) {
                showStyle = 5;
            }

            // Style 5 shows the window with a fixed message, 9 starts the tutorial activity after
            // 500 ms, and 0 or 2 fall through to showDefault, which receives the style value.
            if (showStyle == 5) {
                PermissionTutorialWindow.getInstance().showWithMessage(showStyle, MobileDubaApplication.getInstance().getString(R.string.a03), 500L);
            }
            else if (showStyle != 0 && showStyle != 2) {
                // new Handler() binds to the calling thread's Looper, so this method must run on a
                // thread that has one; the tutorial activity gets from as extra_from and opens
                // with no transition animation.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent tutoriualIntent = new Intent(context, UsageStatsPermTutorialActivity.class);
                        tutoriualIntent.putExtra("extra_from", from);
                        tutoriualIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        ActivityStarter.startActivitySafely(context, tutoriualIntent);
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(0, 0);
                        }
                    }
                }, 500L);
            }
            else {
                PermissionTutorialWindow.getInstance().showDefault(showStyle, 500L);
            }
        }
    }
}
