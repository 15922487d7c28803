/*
 * Reads identifiers from telephony and settings, and answers vendor questions by matching
 * substrings in the lower-cased manufacturer and brand. The identifier getters turn failures and
 * nulls into empty strings, except getImei, which falls back further. Most vendor predicates go
 * through vendor(), which rebuilds the brand string on each call; a few test the model, the
 * display string or the API level instead.
 */
package com.alterel.security.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * Device identifiers, and the ROM/vendor checks the app makes exceptions for. The vendor checks
 * hold on the named vendors' builds only, so they are false on stock Android.
 */
public class DeviceUtils {

    /**
     * Runtime failures and a null operator both become "", so getMcc and getMnc only ever see a
     * string.
     */
    private static String simOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm == null ? null : tm.getSimOperator();
            return op == null ? "" : op;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The operator string is MCC followed by MNC: "310260" gives "310", and fewer than three
     * characters give "".
     */
    public static String getMcc(Context context) {
        String op = simOperator(context);
        return op.length() >= 3 ? op.substring(0, 3) : "";
    }

    /**
     * "310260" gives "260"; a string of exactly three characters gives "", since nothing follows
     * the MCC.
     */
    public static String getMnc(Context context) {
        String op = simOperator(context);
        return op.length() > 3 ? op.substring(3) : "";
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    public static String getMarketId(Context context) {
        return getAndroidId(context);
    }

    /** Stable per device: derived from the Android id. */
    public static String getUuid(Context context) {
        // Name-based UUID of the id's bytes (platform default charset), so the same Android id
        // always yields the same UUID.
        return UUID.nameUUIDFromBytes(getAndroidId(context).getBytes()).toString();
    }

    /** IMEI when the app may read it, else the Android id, else "0": never empty. */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        } catch (RuntimeException e) {
            // no READ_PHONE_STATE
        }
        String id = getAndroidId(context);
        return TextUtils.isEmpty(id) ? "0" : id;
    }

    public static String getModel() {
        // Lower-cased with Locale.US so prefix checks such as isNoUsageAccessModel compare against
        // lower-case literals whatever the device locale.
        return Build.MODEL == null ? "" : Build.MODEL.toLowerCase(Locale.US);
    }

    private static String brand() {
        // Joins manufacturer and brand so that a match in either field counts; Locale.US keeps the
        // lower-casing independent of the user's language.
        return (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.US);
    }

    private static boolean vendor(String name) {
        // A plain substring test: a name matches anywhere in the joined string, including inside a
        // longer word.
        return brand().contains(name);
    }

    /** Samsung (ships extra system packages that app lock leaves out). */
    public static boolean shouldExcludeExtraPackages() {
        return vendor("samsung");
    }

    /** Samsung's Polaris document viewer. */
    public static boolean supportsPolarisViewer() {
        return vendor("samsung");
    }

    public static boolean isKeyguardAffectedDevice() {
        return vendor("huawei");
    }

    public static boolean needsUsageAccessTutorial() {
        return vendor("huawei") || vendor("xiaomi");
    }

    public static boolean needsUsageAccessHint() {
        return vendor("oppo") || vendor("vivo");
    }

    /** Devices below API 20 whose process list still tells the foreground app. */
    public static boolean needsProcessListCheck() {
        return vendor("xiaomi");
    }

    public static boolean useSettingsProcessName() {
        return vendor("htc");
    }

    public static boolean isNoUsageAccessRom() {
        return vendor("letv");
    }

    public static boolean isNoUsageAccessVendor() {
        return vendor("oppo");
    }

    public static boolean isNoUsageAccessModel() {
        // Matches a model-number prefix, so every variant whose lower-case model starts with it
        // counts.
        return getModel().startsWith("sm-g9006w");
    }

    public static boolean isNoUsageAccessBuild() {
        // Reads the build display string rather than the manufacturer, and is false when that
        // string is null.
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase(Locale.US).contains("flyme");
    }

    public static boolean isSpecialRom() {
        return vendor("xiaomi") || vendor("huawei");
    }

    public static boolean isSpecialDevice() {
        return vendor("meizu");
    }

    /**
     * Depends only on the API level (24 and up), not on the vendor.
     */
    public static boolean isNewlyNotifyRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static Boolean isMmsExcluded() {
        // Boxed result of the same check as isSamsung; never null.
        return Boolean.valueOf(vendor("samsung"));
    }

    /** Samsung build. */
    public static boolean isSamsung() {
        return vendor("samsung");
    }

    /** HTC build. */
    public static boolean isHtc() {
        return vendor("htc");
    }

    /** Sony build. */
    public static boolean isSony() {
        return vendor("sony");
    }

    /** LG build. */
    public static boolean isLg() {
        return vendor("lge");
    }
}
