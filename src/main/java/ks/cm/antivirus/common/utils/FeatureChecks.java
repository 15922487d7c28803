package ks.cm.antivirus.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.util.Locale;

import ks.cm.antivirus.common.env.AppEnvironment;
import ks.cm.antivirus.main.GlobalPref;

/**
 * ROM checks (MIUI versions, vendors' notification styles), the floating-window guide state, and
 * the switches of features still in trial (off in this build).
 */
public class FeatureChecks {
    private static final String KEY_FLOATING_GUIDE_SHOWN = "floating_window_guide_shown";

    private static String prop(String name) {
        try {
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Method get = sp.getMethod("get", String.class);
            String v = (String) get.invoke(null, name);
            return v == null ? "" : v;
        } catch (Throwable t) {
            return "";
        }
    }

    /** MIUI's major version (ro.miui.ui.version.name "V6" gives 6), 0 when not MIUI. */
    private static int miuiVersion() {
        String name = prop("ro.miui.ui.version.name");
        try {
            return name.startsWith("V") ? Integer.parseInt(name.substring(1)) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean vendor(String name) {
        return (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.US).contains(name);
    }

    public static boolean isMiuiV6() {
        return miuiVersion() == 6;
    }

    public static boolean isMiuiV7() {
        return miuiVersion() == 7;
    }

    public static boolean isMiuiV6OrAbove() {
        return miuiVersion() >= 6;
    }

    public static boolean isMiuiV7OrAbove() {
        return miuiVersion() >= 7;
    }

    /** Whether the app may draw floating windows (overlays). */
    public static boolean isFloatingWindowEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        Context context = AppEnvironment.getInstance().getContextProvider().getContext();
        return Settings.canDrawOverlays(context);
    }

    public static boolean hasShownFloatingWindowGuide() {
        return GlobalPref.getInstance().getBoolean(KEY_FLOATING_GUIDE_SHOWN, false);
    }

    /** Records that the floating-window guide is being shown, so it is shown once. */
    public static void prepareFloatingWindowGuide() {
        GlobalPref.getInstance().putBoolean(KEY_FLOATING_GUIDE_SHOWN, true);
    }

    /** The overlay guide opens the app's overlay settings, which exist from API 23 and on MIUI. */
    public static boolean supportsOverlayGuide() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || miuiVersion() > 0;
    }

    /** App lock on API 19 and lower needs no accessibility service; later the app uses usage access. */
    public static boolean needsAccessibilityGuide() {
        return false;
    }

    /** ROMs that keep apps from reading the foreground task. */
    public static boolean isRestricted() {
        return miuiVersion() > 0;
    }

    /** Accessibility-based detection works on this device. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isFeatureSupported() {
        return false;
    }

    public static boolean isFeatureEnabled() {
        return false;
    }

    /** MIUI draws notifications with its own layout. */
    public static boolean isCustomNotificationRom() {
        return miuiVersion() > 0;
    }

    public static boolean isAltNotificationRom() {
        return vendor("meizu");
    }

    public static boolean isWideNotificationRom() {
        return vendor("huawei");
    }

    public static boolean isWideNotificationRomVariant() {
        return vendor("honor");
    }

    public static boolean isBaseVariant() {
        return false;
    }

    public static boolean isVariantH() {
        return false;
    }

    public static boolean isVariantI() {
        return false;
    }

    public static boolean isVariantJ() {
        return false;
    }

    public static boolean isVariantHReady() {
        return false;
    }

    public static boolean isVariantIReady() {
        return false;
    }

    public static boolean isVariantJReady() {
        return false;
    }
}
