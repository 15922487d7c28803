/*
 * Reads the version code and signature of installed packages through PackageManager, mapping any
 * failure, such as a package that is not installed, to 0 or "".
 */
package com.alterel.security.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class PackageInfoUtil {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        // Delegates with the app's own package, so the result is 0 only when the lookup fails for
        // this app.
        return getVersionCode(context, context.getPackageName());
    }

    /** Version code of pkg, or 0 when it is not installed. */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** First signing certificate of pkg as a hex string, or "" when unknown. */
    @SuppressWarnings("deprecation")
    public static String getSignature(Context context, String pkg) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            Signature[] sigs = pi.signatures;
            // toCharsString gives the hex of the certificate's encoded bytes; any further
            // certificates are ignored.
            return (sigs == null || sigs.length == 0) ? "" : sigs[0].toCharsString();
        } catch (Exception e) {
            return "";
        }
    }
}
