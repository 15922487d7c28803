package ks.cm.antivirus.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ks.cm.antivirus.applock.main.ui.AppLockActivity;
import ks.cm.antivirus.applock.tutorial.UsageStatsPermTutorialActivity;
import ks.cm.antivirus.applock.ui.AppLockGuideLockDialog;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.scan.ScanMainActivity;
import ks.cm.antivirus.vault.ui.VaultTabActivity;

/**
 * Entry that other parts of the app and notifications go through to reach a screen. Started with
 * the action "ks.cm.antivirus.launch", its extra "Activity" names the screen and the other extras
 * go on to it; without a name it opens the app's launcher screen.
 */
public class ActionRouterActivity extends Activity {
    static final String EXTRA_ACTIVITY = "Activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent source = getIntent();
        Class<?> target = source == null ? null : targetOf(source.getStringExtra(EXTRA_ACTIVITY));
        Intent next;
        if (target != null) {
            next = new Intent(this, target);
            next.putExtras(source);
        } else {
            next = getPackageManager().getLaunchIntentForPackage(getPackageName());
        }
        if (next != null) {
            ActivityStarter.startActivitySafely(this, next);
        }
        finish();
    }

    private static Class<?> targetOf(String name) {
        if ("activity_forward_to_scan_main".equals(name)) {
            return ScanMainActivity.class;
        } else if ("UsageStatsPermTutorialActivity".equals(name)) {
            return UsageStatsPermTutorialActivity.class;
        } else if ("AppLockCnRecommend".equals(name)) {
            return AppLockGuideLockDialog.class;
        }
        return null;
    }

    /** Opens the app lock's main screen (which asks for the password itself). */
    public static void goToAppLock(Activity activity) {
        ActivityStarter.startActivitySafely(activity, new Intent(activity, AppLockActivity.class));
    }

    /**
     * Opens the app lock's main screen carrying next as its "extra_intent", telling it whether
     * back returns to the scan screen and whether it launches directly.
     */
    public static void goToAppLock(Activity activity, Intent next, boolean backToScanMain, boolean launchDirectly) {
        Intent intent = new Intent(activity, AppLockActivity.class);
        intent.putExtra("extra_intent", next);
        intent.putExtra(AppLockActivity.EXTRA_BACK_TO_SCAN_MAIN, backToScanMain);
        intent.putExtra(AppLockActivity.EXTRA_LAUNCH_DIRECTLY, launchDirectly);
        ActivityStarter.startActivitySafely(activity, intent);
    }

    /** Opens the vault (which asks for the password itself). */
    public static void goToVault(Context context) {
        ActivityStarter.startActivitySafely(context, new Intent(context, VaultTabActivity.class));
    }
}
