/*
 * Shows AppLockScreenView in the mode given by the intent and, when the view reports the right
 * password through onPackageChanged, calls the lock callback held by AppLockScreenController. That
 * callback is read at that moment, not when the activity is created. Dismissal and the back key
 * both go home. Every path ends with finish.
 */
package ks.cm.antivirus.applock.lockscreen.ui;

import android.app.Activity;
import android.os.Bundle;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.util.AppLockHelper;

/**
 * The lock screen for a locked system switch (extra "LockType": 2 Wi-Fi, 3 mobile data,
 * 4 Bluetooth). The right password turns the switch on through the lock service's callback.
 */
public class SysLockScreenActivity extends Activity {
    AppLockScreenView mLockView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b6);
        mLockView = (AppLockScreenView) findViewById(R.id.jf);
        mLockView.setLockScreenListener(new LockScreenListener() {
            @Override
            public void onDismiss() {
                AppLockHelper.openHomeScreen(SysLockScreenActivity.this);
                finish();
            }

            @Override
            public void onPackageChanged(String pkgName) {
                LockModeListener callback = AppLockScreenController.getInstance(SysLockScreenActivity.this).callback;
                if (callback != null) {
                    // Mode 2 calls onRecovery, 3 onCancel and 4 onTimeout. Any other mode, or a
                    // null callback, just closes the activity.
                    switch (mLockView.getMode()) {
                        case 2:
                            callback.onRecovery();
                            break;
                        case 3:
                            callback.onCancel();
                            break;
                        case 4:
                            callback.onTimeout();
                            break;
                    }
                }
                finish();
            }
        });
        // A missing LockType falls back to mode 2.
        mLockView.setMode(getIntent().getIntExtra("LockType", 2));
        mLockView.activate();
    }

    @Override
    public void onBackPressed() {
        AppLockHelper.openHomeScreen(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is released, then reset, as the activity is destroyed.
        mLockView.release();
        mLockView.reset();
    }
}
