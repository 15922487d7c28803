package ks.cm.antivirus.common.utils;

import android.os.Build;

public class ThemeUtils {
    /** Notifications have a light background from API 21 (Material), so their text is drawn dark. */
    public static boolean isLightNotificationTheme() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
