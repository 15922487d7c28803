package ks.cm.antivirus.antitheft;

import android.Manifest;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import ks.cm.antivirus.main.GlobalPref;

/**
 * Anti-theft checks on the device and on its own state.
 */
public class AntitheftUtils {

    /** Anti-theft rests on device admin, which the platform has from API 8. */
    public static boolean isAvailable(Context context) {
        return context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /** Any of this app's device admin receivers is active. */
    public static boolean isDeviceAdminActive(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm == null || dpm.getActiveAdmins() == null) {
            return false;
        }
        for (ComponentName admin : dpm.getActiveAdmins()) {
            if (context.getPackageName().equals(admin.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** SMS commands can be received. */
    public static boolean isSmsActive(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    /** Anti-theft is set up: its account is stored. */
    public static boolean isAntitheftEnabled(Context context) {
        return GlobalPref.getInstance().hasAntiThiefEmail();
    }
}
