package ks.cm.antivirus.utils;

import android.os.Build;

public class DeviceUtils2 {
    /** Feature 1: usage-stats access (API 21 on). */
    public static final int FEATURE_USAGE_STATS = 1;

    public static boolean isSupported(int feature) {
        if (feature == FEATURE_USAGE_STATS) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        }
        return false;
    }

    /** Heads-up notifications exist from API 21. */
    public static boolean isHeadsUpNotificationSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
