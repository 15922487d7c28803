package ks.cm.antivirus.applock.util;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.android.internal.widget.LockPatternUtils;

/**
 * Reports whether the current user's screen lock has at least numeric quality, using the hidden
 * LockPatternUtils API; any error, including the API being absent, gives false.
 */
public class PasswordSecurityChecker {
    private static KeyguardManager keyguardManager = null;
    private static KeyguardManager.KeyguardLock keyguardLock = null;

    public static boolean isPasswordSecure(Context context) {
        try {
            LockPatternUtils lockPatternUtils = new LockPatternUtils(context);
            // Quality constants rise with strength, so numeric and alphanumeric locks pass, while
            // a pattern (QUALITY_SOMETHING) or no lock does not.
            if(lockPatternUtils.getActivePasswordQuality(android.os.UserHandle.myUserId()) >= DevicePolicyManager.PASSWORD_QUALITY_NUMERIC) {
                return true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }
}
