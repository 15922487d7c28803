package ks.cm.antivirus.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.regex.Pattern;

import ks.cm.antivirus.common.env.AppEnvironment;

public class PackageUtils {
    private static final Pattern PACKAGE_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+");

    private static PackageManager pm() {
        return AppEnvironment.getInstance().getContextProvider().getContext().getPackageManager();
    }

    public static boolean isPackageInstalled(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            pm().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The app's label, or the package name when it is not installed. */
    public static String getAppLabel(String pkg) {
        try {
            PackageManager pm = pm();
            ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
            return String.valueOf(pm.getApplicationLabel(ai));
        } catch (Exception e) {
            return pkg;
        }
    }

    /** When pkg was first installed (ms since the epoch); 0 when it is not installed. */
    public static long getInstallTime(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).firstInstallTime;
        } catch (Exception e) {
            return 0L;
        }
    }

    public static boolean isValidPackageName(String pkg) {
        return pkg != null && PACKAGE_NAME.matcher(pkg).matches();
    }
}
