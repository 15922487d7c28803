/*
 * Reports a fixed disabled flag, and whether PackageInfoCache finds the com.facebook.katana
 * package.
 */
package ks.cm.antivirus.applock.ad.fbcheck;

import android.content.Context;
import android.content.pm.PackageManager;

import ks.cm.antivirus.common.utils.PackageInfoCache;

public class FacebookChecker {

    public static boolean isFacebookEnabled() {
        return false;
    }

    public static boolean isFacebookInstalled(Context context) {
        try {
            return PackageInfoCache.getInstance().getAppInfo("com.facebook.katana", 0) != null;
        } catch (Exception ex) {
            return false;
        }
    }
}
