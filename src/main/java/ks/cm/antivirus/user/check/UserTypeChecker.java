package ks.cm.antivirus.user.check;

import android.content.Context;
import android.os.UserManager;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Tells whether the device user is a restricted one (any user restriction set).
 */
public class UserTypeChecker {
    public static boolean isRestrictedUser() {
        UserManager um = (UserManager) MobileDubaApplication.getInstance().getSystemService(Context.USER_SERVICE);
        return um != null && !um.getUserRestrictions().isEmpty();
    }
}
