package ks.cm.antivirus.cmsgesture.ui;

import android.content.Intent;

import ks.cm.antivirus.applock.password.AppLockChangePasswordActivity;
import ks.cm.antivirus.applock.password.VerifyMethod;

/**
 * Sets a lock pattern (never a passcode). Extras: "launch_mode", "title", "intent" (started once
 * the pattern is saved).
 */
public class SavePatternActivity extends AppLockChangePasswordActivity {

    @Override
    protected void onParseIntent(Intent intent) {
        intent.putExtra(EXTRA_PASSWORD_IMPLENTATION, VerifyMethod.PATTERN.ordinal());
        if (intent.hasExtra("title") && !intent.hasExtra(EXTRA_LABEL)) {
            intent.putExtra(EXTRA_LABEL, intent.getStringExtra("title"));
        }
        super.onParseIntent(intent);
    }
}
