/*
 * Static device checks for app-lock code: API-level tests, a lazily cached special-device flag,
 * and a reflective probe for toggling mobile data. The only state kept is that cache.
 */
package ks.cm.antivirus.applock.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import com.alterel.security.util.DeviceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ks.cm.antivirus.main.MobileDubaApplication;

public class DeviceHelper {
    /**
     * Stays null until the first isSpecialDevice call, so the boxed Boolean also records whether
     * the check has run.
     */
    private static Boolean cachedSpecialDevice = null;

    public static boolean isNotRestricted() {
        return !UsageStatsHelper.needsDeviceWorkaround();
    }

    public static boolean isSpecialDevice () {
        if (cachedSpecialDevice == null) {
            cachedSpecialDevice = DeviceUtils.isSpecialRom() || Build.MODEL.toLowerCase().contains("nexus");

            // On Marshmallow (API 23) and above the flag is forced to false, whatever the ROM or
            // model test gave.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cachedSpecialDevice = false;
            }
        }

        return cachedSpecialDevice;
    }

    public static boolean canToggleMobileData() {
        boolean ret = false;

        // If prefs already mark the mobile-data lock as set, this returns true without probing.
        if (AppLockPrefs.getInstance().isSyslockMobileDataLocked()) {
            return true;
        }

        // Succeeds only if the ConnectivityManager's class declares an mService field, and that
        // object's own class declares setMobileDataEnabled(boolean). The method is only looked up,
        // never invoked. Any exception, such as a missing field, leaves the result false.
        try {
            ConnectivityManager cm = (ConnectivityManager) MobileDubaApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            Class<?> systemService = Class.forName(cm.getClass().getName());
            Field mService = systemService.getDeclaredField("mService");
            mService.setAccessible(true);
            Object iConnectivityMnager = mService.get(cm);
            Class<?> serviceManagerClass = Class.forName(iConnectivityMnager.getClass().getName());
            Method mobileDataEnabled = serviceManagerClass.getDeclaredMethod("setMobileDataEnabled", boolean.class);
            ret = true;
        } catch (Exception e1) {
        }
        return ret;
    }

    /**
     * True for KitKat (API 19) and below.
     */
    public static boolean isLegacyAndroid() {
        return android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT;
    }

}
