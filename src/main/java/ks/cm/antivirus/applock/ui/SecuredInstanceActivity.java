/*
 * Overrides verification to launch AppLockCheckPasswordHostInstanceActivity with
 * ActivityStarter.FLAG_ACTIVITY_PRIVATE, new-task, clear-top and no-animation flags. The choice
 * between pattern and passcode and the extras match SecuredActivity, and the pause, resume and
 * back handling are inherited unchanged.
 */
package ks.cm.antivirus.applock.ui;

import android.content.Intent;

import ks.cm.antivirus.applock.password.AppLockCheckPasswordHostInstanceActivity;
import ks.cm.antivirus.applock.password.VerifyMode;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.common.utils.ActivityStarter;

public abstract class SecuredInstanceActivity extends SecuredActivity {
    @Override
    protected void verifyPattern() {
        if (isPasscodeSet()) {
            // start Master Password verifying
            if(!AppLockPrefs.getInstance().hasPasscode()) {
                Intent localIntent = new Intent(this, AppLockCheckPasswordHostInstanceActivity.class);
                localIntent.putExtra("extra_password_implementation", VerifyMode.PATTERN.ordinal());
                localIntent.putExtra("extra_title", getTitleText());
                localIntent.putExtra("extra_back_to_main", true);
                localIntent.putExtra("launch_from_applock", true);
                // NEW_TASK starts the check in a new task if needed, and CLEAR_TOP reuses an
                // existing one by closing screens above it in its task.
                localIntent.addFlags(ActivityStarter.FLAG_ACTIVITY_PRIVATE
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                super.startActivity(localIntent);
            } else {
                Intent localIntent = new Intent(this, AppLockCheckPasswordHostInstanceActivity.class);
                localIntent.putExtra("extra_password_implementation", VerifyMode.PASSCODE.ordinal());
                localIntent.putExtra("launch_mode_app_lock_guard", true);
                localIntent.putExtra("extra_back_to_main", true);
                localIntent.putExtra("extra_title", getTitleText());

                localIntent.addFlags(ActivityStarter.FLAG_ACTIVITY_PRIVATE
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                super.startActivity(localIntent);
            }
        }
    }
}
