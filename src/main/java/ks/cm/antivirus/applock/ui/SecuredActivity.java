/*
 * Base activity that asks for the app-lock pattern or passcode when it resumes, unless
 * verification still holds. It uses a shared verified flag in GlobalPref and a local
 * mRemainVerified. Starting another screen through the no-check methods, calling
 * ignorePatternCheck, or finishing with remainVerifiedWhenBack sets both, so the next onPause
 * keeps the shared flag and the next resume skips the check. Subclasses give the title and whether
 * going back keeps the user verified.
 */
package ks.cm.antivirus.applock.ui;

import android.content.Intent;
import android.view.KeyEvent;

import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.applock.password.AppLockCheckPasswordHostActivity;
import ks.cm.antivirus.applock.password.VerifyMode;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import com.alterel.security.CmsBaseFragmentActivity;
import ks.cm.antivirus.main.GlobalPref;

public abstract class SecuredActivity extends CmsBaseFragmentActivity {
    private static final String TAG = "SecuredActivity";

    /**
     * Only the next onPause reads this, then clears it.
     */
    private boolean mRemainVerified = false;
    private long mLastResumeTime = 0;

    /**
     * A resume within this many milliseconds of the previous one skips verification.
     */
    private static final long SKIP_VERIFY_TIME = 500;

    public void setRemainVerify(){
        GlobalPref.getInstance().setCmsPatternVerified(true);
        mRemainVerified = true;
    }

    public void startActivityWithoutCheck(Intent intent) {
        GlobalPref.getInstance().setCmsPatternVerified(true);;
        mRemainVerified = true;
        startActivity(intent);
    }
    
    public void startActivityForResultWithoutCheck(Intent intent, int requestcode) {
        GlobalPref.getInstance().setCmsPatternVerified(true);;
        mRemainVerified = true;
        startActivityForResult(intent, requestcode);
    }

    /**
     * Don't check the password after next resume
     */
    protected void ignorePatternCheck() {
        GlobalPref.getInstance().setCmsPatternVerified(true);
        mRemainVerified = true;
    }

    @Override
    protected void onPause() {
        // A pause with mRemainVerified set keeps the shared flag true. Any other pause, such as
        // leaving for the home screen, clears it so the next resume asks again.
        if (mRemainVerified) {
            mRemainVerified = false;
        } else {
            GlobalPref.getInstance().setCmsPatternVerified(false);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // isResumeImm must run before mLastResumeTime is updated. Example: resumed at 1000 ms and
        // again at 1300 ms gives 300 < 500, so no check even with the flag false.
        if (!GlobalPref.getInstance().isCmsPatternVerified() && !isResumeImm()) {
            mLastResumeTime = System.currentTimeMillis();
            verifyPattern();
        } else {
            mLastResumeTime = System.currentTimeMillis();
        }
        super.onResume();
    }

    @Override
    public void finish() {
        // When going back keeps the user verified, both flags are set so the screen returned to
        // does not ask again.
        if(remainVerifiedWhenBack()){
            GlobalPref.getInstance().setCmsPatternVerified(true);
            mRemainVerified = true;
        }
        super.finish();
    }

    @Override
    public boolean onKeyUp(final int keyCode, KeyEvent event) {
        boolean ret = false ;
        switch (keyCode) {
        // Back is handled on key-up through finish(), so it follows the remainVerifiedWhenBack
        // rule.
        case KeyEvent.KEYCODE_BACK:
            finish();
            ret = true;
            break;
        default:
            ret = super.onKeyUp(keyCode, event);
            break;
        }

        return ret ;
    }

    protected abstract boolean remainVerifiedWhenBack();

    protected abstract String getTitleText();

    /**
     * Does nothing when neither a pattern nor a passcode is set. Pattern-only asks for PATTERN
     * mode with launch_from_applock, and a set passcode asks for PASSCODE mode with
     * launch_mode_app_lock_guard. The mode is passed as the enum ordinal.
     */
    protected void verifyPattern() {
        if (isPasscodeSet()) {
            // start Master Password verifying
            Intent localIntent = new Intent(this, AppLockCheckPasswordHostActivity.class);
            localIntent.putExtra("extra_title", getTitleText());
            localIntent.putExtra("extra_back_to_main", true);
            if(!AppLockPrefs.getInstance().hasPasscode()) {
                localIntent.putExtra("launch_from_applock", true);
                localIntent.putExtra("extra_password_implementation", VerifyMode.PATTERN.ordinal());
            } else {
                localIntent.putExtra("extra_password_implementation", VerifyMode.PASSCODE.ordinal());
                localIntent.putExtra("launch_mode_app_lock_guard", true);
            }
            super.startActivity(localIntent);
        }
    }

    private boolean isResumeImm() {
        return System.currentTimeMillis() - mLastResumeTime < SKIP_VERIFY_TIME;
    }

    protected boolean isPasscodeSet() {
        return PatternUtils.isPatternSet() || AppLockPrefs.getInstance().hasPasscode();
    }
}
