package ks.cm.antivirus.utils;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.os.UserManager;

public class DeviceStateUtil {
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    /** After a direct-boot start: whether the user has unlocked (credential storage is open). */
    public static boolean isUserUnlocked(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return um == null || um.isUserUnlocked();
    }

    /** Battery saver on: background polling should slow down. */
    public static boolean shouldThrottle(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }
}
