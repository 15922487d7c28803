/*
 * Shows AppLockScreenView for the component named in the launching intent, and reads the intent
 * again for each new one, so a running instance serves repeated locks. The view reports through
 * mListener: onPackageChanged lets the latest locked package through via LockServiceClient, while
 * onDismiss, also used by the back key, goes home. Both then close the activity.
 */
package ks.cm.antivirus.applock.lockscreen.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.util.AppLockHelper;

/**
 * The lock screen as an activity, used where the overlay window cannot be shown. Extras: "pkg"
 * and "classname" of the locked app. The right password lets the app through; back goes home.
 */
public class AppLockScreenActivity extends Activity {
    AppLockScreenView mLockView;
    String mLockPackage;

    private final LockScreenListener mListener = new LockScreenListener() {
        @Override
        public void onDismiss() {
            AppLockHelper.openHomeScreen(AppLockScreenActivity.this);
            finish();
        }

        @Override
        public void onPackageChanged(String pkgName) {
            // mLockPackage holds the package from the most recent intent, so it names the app that
            // was unlocked.
            LockServiceClient.allowTopApp(mLockPackage);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b6);
        mLockView = (AppLockScreenView) findViewById(R.id.jf);
        mLockView.setLockScreenListener(mListener);
        showLock(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the lock being shown.
        setIntent(intent);
        showLock(intent);
    }

    private void showLock(Intent intent) {
        mLockPackage = intent.getStringExtra("pkg");
        String className = intent.getStringExtra("classname");
        // Mode 0 is the app lock mode; without a class name the package name also serves as the
        // class of the ComponentName, and without a package none is set.
        mLockView.setMode(0);
        if (!TextUtils.isEmpty(mLockPackage)) {
            mLockView.setLockPackageName(new ComponentName(mLockPackage,
                    TextUtils.isEmpty(className) ? mLockPackage : className));
        }
        mLockView.activate();
    }

    @Override
    public void onBackPressed() {
        mListener.onDismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is released before it is reset when the activity goes away.
        mLockView.release();
        mLockView.reset();
    }
}
