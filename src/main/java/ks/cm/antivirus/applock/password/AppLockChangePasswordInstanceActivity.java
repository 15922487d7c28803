/*
 * Variant of the change-password activity that works with the lock screen. After a password is
 * saved it lets the locked package through and finishes, and on back it can bring the lock screen
 * up again. The "pkg" and EXTRA_RESUME_LOCKSCREEN extras read in onParseIntent drive both paths.
 */
package ks.cm.antivirus.applock.password;

import android.content.Intent;
import android.view.KeyEvent;

import ks.cm.antivirus.applock.lockscreen.ui.AppLockScreenActivity;
import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.FloatingWindowHelper;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * 用于在关闭时回到锁屏界面
 * 
 */
public class AppLockChangePasswordInstanceActivity extends
        AppLockChangePasswordActivity {

    private boolean mResumeLockScreen = false;
    private String mLockPackage = "";
    public static final String EXTRA_RESUME_LOCKSCREEN = "extra_resume_lock_screen";

    /**
     * Back is always consumed here, which skips the parent's save-on-back check.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean processed = false;

        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finishProperly();
            processed = true;
        } else {
            processed = super.onKeyUp(keyCode, event);
        }

        return processed;
    }

    /**
     * Does not call goNext, so there is no report, no mIntentNext and no RESULT_OK. It only lets
     * the locked package, when known, through to the top and finishes.
     */
    @Override
    protected void postPasswordSaved() {
        if (mLockPackage != null && mLockPackage.length() > 0) {
            LockServiceClient.allowTopAppFrom(mLockPackage, "postPasswordSaved");
        }
        
        finish();
    }

    @Override
    protected void onParseIntent(Intent intent) {
        super.onParseIntent(intent);
        if (intent != null && intent.hasExtra("pkg")) {
            mLockPackage = intent.getStringExtra("pkg");
        }

        if (intent != null
                && intent.hasExtra(AppLockChangePasswordInstanceActivity.EXTRA_RESUME_LOCKSCREEN)) {
            mResumeLockScreen = intent.getBooleanExtra(
                    AppLockChangePasswordInstanceActivity.EXTRA_RESUME_LOCKSCREEN, false);
        }
    }

    /**
     * When the floating-window guide is not needed, the lock service is asked to check the screen
     * again. Otherwise AppLockScreenActivity is started from the application context, which needs
     * FLAG_ACTIVITY_NEW_TASK, and the start time is stored only if none is set yet.
     */
    private void bringupLockScreen() {
        if (!FloatingWindowHelper.shouldShowGuide()) {
            LockServiceClient.requestScreenCheck();
        } else {

            final Intent intent = new Intent(MobileDubaApplication.getInstance(),
                    AppLockScreenActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | ActivityStarter.FLAG_ACTIVITY_PRIVATE);
            intent.putExtra("pkg", mLockPackage);
            intent.putExtra("classname", mLockPackage);
            intent.putExtra("extra_error_message", 1);
            if (AppLockPrefs.getInstance().getStartTime().length() == 0) {
                AppLockPrefs.getInstance().setStartTime(String.valueOf(System.currentTimeMillis()));
            }
            MobileDubaApplication.getInstance().getApplicationContext().startActivity(intent);
        }
    }

    @Override
    protected void onActionBarBackPressed() {
        finishProperly();
    }

    /**
     * Brings back the lock screen only when the caller asked for it, and always finishes.
     */
    private void finishProperly() {
        if (mResumeLockScreen) {
            bringupLockScreen();
        }

        finish();
    }

}
