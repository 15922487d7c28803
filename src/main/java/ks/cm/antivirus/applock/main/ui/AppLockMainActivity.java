/*
 * Opens app lock without showing anything itself: onResume decides where to go, then finishes. If
 * app lock is not activated, it starts AppLockRecommendedAppActivity and passes along the
 * AppLockActivity intent, report data, recommend source and splash mode from the incoming intent.
 * Otherwise it reports whether any app is locked and routes through ActionRouterActivity. The
 * activation source stored in AppLockPrefs may be written on each path.
 */
package ks.cm.antivirus.applock.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alterel.launcher.ActivityLauncher;
import com.alterel.security.util.SecurityCheckUtil;

import ks.cm.antivirus.api.ActionRouterActivity;
import ks.cm.antivirus.applock.report.AppLockNewUserReportItem;
import ks.cm.antivirus.applock.ui.AppLockRecommendedAppActivity;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.ads.ActivityTracker;
import ks.cm.antivirus.main.MobileDubaApplication;

public class AppLockMainActivity extends Activity {
    private static final String ASUS_LAUNCHER = "com.asus.launcher";
    private static final String EXTRA_FROM_SDK = "launch_from_sdk";
    private static final String EXTRA_SDK_SOURCE = "sdk_source";

    /**
     * True only until the first onResume; any later resume finishes at once instead of routing
     * again.
     */
    private boolean mLaunchFromMain = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each incoming intent goes through SecurityCheckUtil.checkIntent, here and in
        // onNewIntent.
        SecurityCheckUtil.checkIntent(getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityTracker.onResume(this);

        if (!mLaunchFromMain) {
            finish();
            return;
        } else {
            mLaunchFromMain = false;
        }

        Intent intent = new Intent(AppLockMainActivity.this, AppLockActivity.class);
        if (!AppLockPrefs.getInstance().isActivated()) {
            AppLockReporter.reportWidget(9, 1);
            Intent dialogsIntent = new Intent(AppLockMainActivity.this, AppLockRecommendedAppActivity.class);
            dialogsIntent.putExtra("extra_intent", intent);

            boolean isFromSDK = getIntent().getBooleanExtra(EXTRA_FROM_SDK, false);
            // Splash Recommend Mode
            int splashPromoteType = getIntent().getIntExtra("splashPromoteType", 0);
            
            // splashPromoteType 1 maps to mode 1 and any other positive value to mode 2; 0 or a
            // negative value adds nothing.
            if (splashPromoteType > 0) {
                Intent clinetIntent = (Intent) getIntent().getParcelableExtra("backToClientIntent");
                dialogsIntent.putExtra("extra_back_to_sdk_client_intent", clinetIntent);
                dialogsIntent.putExtra("extra_splash_recommend_mode", (splashPromoteType == 1) ? 1 : 2);
            }
            
            // add report Data for newuserReportData
            Intent userIntent = getIntent();
            // If the extra cannot be read as an AppLockNewUserReportItem, null is forwarded; for
            // SDK launches it is replaced below.
            if (userIntent != null && userIntent.hasExtra("extra_report_item")) {            
                AppLockNewUserReportItem mReportData = null;
                try {
                    mReportData = (AppLockNewUserReportItem) userIntent.getParcelableExtra("extra_report_item");
                } catch (Exception e) {}
                dialogsIntent.putExtra("extra_report_item", mReportData);
            }
            // add source
            dialogsIntent.putExtra("extra_recommend_source", isFromSDK ? 28 : 30);
            // SDK launches replace any forwarded report item with one marked ACTION_8 / CLICK_2,
            // ask for privacy apps and take the source from "sdk_source".
            if (isFromSDK) {
                AppLockNewUserReportItem mReportData = new AppLockNewUserReportItem();
                mReportData.setSource(AppLockNewUserReportItem.ACTION_8);
                mReportData.setShowType(AppLockNewUserReportItem.CLICK_2);
                dialogsIntent.putExtra("extra_report_item", mReportData);

                dialogsIntent.putExtra("extra_recommend_privacy_apps", true);
                updateActivationSource(getIntent());
            } else {
                // Non-SDK launches store this app's own package name as the activation source.
                AppLockPrefs.getInstance().setActivationSource(MobileDubaApplication.getInstance().getPackageName());
            }
            
            try {
                // A failed start is swallowed, and finish() below still runs.
                ActivityLauncher.startActivitySafely(this, dialogsIntent);
            } catch (Exception e) {
                // No op.
            }
            } else {
                // Reports 11 when count() finds at least one locked package, and 10 otherwise.
                if (AppLockMainActivity.count()) {
                    AppLockReporter.reportWidget(11,
                            1);
                } else {
                    AppLockReporter.reportWidget(10, 1);
                }
                updateActivationSource(getIntent());
                ActionRouterActivity.goToAppLock(AppLockMainActivity.this);
            }
        // Reached on every routing path, so this activity never stays on screen.
        finish();
    }

    /**
     * Reads "sdk_source" from getIntent(). It overwrites the stored source only when none is
     * stored, the stored value equals ASUS_LAUNCHER, or app lock is not activated; otherwise the
     * first recorded source is kept.
     */
    private void updateActivationSource(Intent intent) {
        if (intent != null && intent.hasExtra(EXTRA_SDK_SOURCE)) {
            String newSource = getIntent().getStringExtra(EXTRA_SDK_SOURCE);
            String originalSource = AppLockPrefs.getInstance().getActivationSource();
            if (TextUtils.isEmpty(originalSource) || ASUS_LAUNCHER.equals(originalSource)
                    || !AppLockPrefs.getInstance().isActivated()) {
                AppLockPrefs.getInstance().setActivationSource(newSource);
            }
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SecurityCheckUtil.checkIntent(intent);
    }

    /**
     * True when the comma-separated locked package list has at least one non-empty entry. For
     * example ",,com.x" gives true, while ",," or an empty string gives false.
     */
    private static boolean count() {
        boolean result = false;

        String lockedPakages = AppLockPrefs.getInstance().getLockedPackageList();
        if (!TextUtils.isEmpty(lockedPakages)) {
            if (lockedPakages.length() > 0) {
                String[] split = lockedPakages.split(",");
                for (String string : split) {
                    if (!TextUtils.isEmpty(string)) {
                        return true;
                    }
                }
            }

            // WIFI Mobile data Bluetooth
            if (!AppLockPrefs.getInstance().isSyslockWifiLocked()
                    && !AppLockPrefs.getInstance().isSyslockMobileDataLocked()
                    && AppLockPrefs.getInstance().isSyslockBluetoothLocked()) {
            }
        }

        return result;
    }

}
