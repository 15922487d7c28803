package ks.cm.antivirus.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import com.alterel.launcher.ActivityLauncher;
import com.alterel.security.util.DeviceUtils;
import com.alterel.security.util.NetworkUtil;

import java.util.Locale;

import ks.cm.antivirus.common.env.AppEnvironment;
import ks.cm.antivirus.language.LanguageInfo;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.utils.DeviceAdminManager;

/**
 * Starting activities safely, the app's language, per-device sampling gates and small device and
 * URL helpers.
 */
public class ActivityStarter {
    private static final String KEY_LANGUAGE = "language_selected";
    private static final String KEY_COUNTRY = "language_country_selected";

    /** Added to the intents of the app-lock screens: they stay out of the recent-apps list. */
    public static final int FLAG_ACTIVITY_PRIVATE = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;

    /** OR-ed into the lock-screen window's flags; set by init(). */
    public static int extraWindowFlags = 0;

    public static void init() {
        extraWindowFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                ? WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED : 0;
    }

    private static Context appContext() {
        return AppEnvironment.getInstance().getContextProvider().getContext();
    }

    // ---- starting ----

    /** @return false when no activity takes the intent or starting it is refused */
    public static boolean startActivitySafely(Context context, Intent intent) {
        return ActivityLauncher.startActivitySafely(context, intent);
    }

    /**
     * Asks the system to uninstall pkg; with requestCode >= 0 the result comes back to the
     * activity.
     */
    public static void uninstallPackage(Activity activity, String pkg, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg));
        if (requestCode >= 0) {
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                // no uninstaller
            }
        } else {
            startActivitySafely(activity, intent);
        }
    }

    // ---- language ----

    /** Stores the language and applies it to the context's and the application's resources. */
    public static void applyLanguage(LanguageInfo info, Context context) {
        if (info == null) {
            return;
        }
        GlobalPref.getInstance().putString(KEY_LANGUAGE, info.getLanguage());
        GlobalPref.getInstance().putString(KEY_COUNTRY, info.getCountry());
        Locale locale = new Locale(info.getLanguage(), info.getCountry());
        applyLocale(context.getResources(), locale);
        Context app = context.getApplicationContext();
        if (app != null && app != context) {
            applyLocale(app.getResources(), locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void applyLocale(Resources res, Locale locale) {
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /** Applies the stored language, if one was stored, to the application. */
    public static void applySavedLanguage() {
        if (!GlobalPref.getInstance().contains(KEY_LANGUAGE)) {
            return;
        }
        Context app = appContext();
        applyLanguage(getLanguageInfo(app), app);
    }

    /** The stored language, else the system's. */
    public static LanguageInfo getLanguageInfo(Context context) {
        Locale def = Locale.getDefault();
        String language = GlobalPref.getInstance().getString(KEY_LANGUAGE, def.getLanguage());
        String country = GlobalPref.getInstance().getString(KEY_COUNTRY, def.getCountry());
        return new LanguageInfo(context, language, country);
    }

    public static Locale getLanguageCountry(Context context) {
        LanguageInfo info = getLanguageInfo(context);
        return new Locale(info.getLanguage(), info.getCountry());
    }

    /** The system's language, e.g. "en". */
    public static String getPhoneLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The system's country and language, e.g. "US_en". */
    public static String getCountryLanguage() {
        Locale def = Locale.getDefault();
        return def.getCountry() + "_" + def.getLanguage();
    }

    public static boolean isRussianLocale() {
        return "ru".equalsIgnoreCase(getLanguageInfo(appContext()).getLanguage());
    }

    public static boolean isRussianRegion() {
        return "RU".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    // ---- sampling ----

    /** This device's fixed non-negative number, from its id. */
    public static int getUuidValue(Context context) {
        return DeviceUtils.getUuid(context).hashCode() & 0x7fffffff;
    }

    /** This device's group, 0..16 (the scan schedule spreads the groups over the hours 0..23). */
    public static int getGroupIndex(Context context) {
        return getUuidValue(context) % 17;
    }

    /**
     * Whether this device falls in the first percent buckets: always for 100 or more, never for 0
     * or less; the same device always gets the same answer.
     */
    public static boolean isProbabilityHit(int percent) {
        if (percent >= 100) {
            return true;
        }
        if (percent <= 0) {
            return false;
        }
        return getUuidValue(appContext()) % 100 < percent;
    }

    // ---- device / network ----

    /** "wifi", "mobile" or "none". */
    public static String getNetworkState(Context context) {
        int type = NetworkUtil.getNetworkType(context);
        if (type == NetworkUtil.TYPE_NONE) {
            return "none";
        }
        return type == NetworkUtil.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static int getNetworkType(Context context) {
        return NetworkUtil.getNetworkType(context);
    }

    public static String getVersionName(Context context, Class<?> cls) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Id of the third-party market the app came from; 0 for the default store. */
    public static long getTrdMarket() {
        return 0L;
    }

    /** Screens shorter than 800 px get the compact password layouts. */
    public static boolean isSmallScreen() {
        return appContext().getResources().getDisplayMetrics().heightPixels < 800;
    }

    public static boolean isDeviceAdminEnabled() {
        return new DeviceAdminManager(appContext()).isAdminActive();
    }

    public static boolean useSampleDescription() {
        return false;
    }

    public static boolean canUseLocalWebView(Context context) {
        return context.getPackageManager().hasSystemFeature("android.software.webview");
    }

    // ---- URLs ----

    private static String lower(String url) {
        return url == null ? "" : url.trim().toLowerCase(Locale.US);
    }

    public static boolean isMarketUrl(String url) {
        String u = lower(url);
        return u.startsWith("market://") || u.startsWith("https://play.google.com/")
                || u.startsWith("http://play.google.com/");
    }

    /** A link that opens a screen of this app. */
    public static boolean isInternalUrl(String url) {
        return lower(url).startsWith("cmsecurity://");
    }

    /** A link in some other app's scheme (neither web, market nor internal). */
    public static boolean isSchemeUrl(String url) {
        String u = lower(url);
        return u.contains("://") && !u.startsWith("http://") && !u.startsWith("https://")
                && !isMarketUrl(u) && !isInternalUrl(u);
    }

    private static Intent viewIntent(Context context, String url, String pkg) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (pkg != null) {
            intent.setPackage(pkg);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context != null && intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        return intent;
    }

    public static Intent createSchemeUrlIntent(Context context, String url) {
        return viewIntent(context, url, null);
    }

    public static Intent createMarketUrlIntent(Context context, String url) {
        return viewIntent(context, url, "com.android.vending");
    }

    public static Intent createInternalUrlIntent(Context context, String url) {
        return viewIntent(context, url, context.getPackageName());
    }

    public static Intent createBrowserIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url == null ? "" : url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createUrlIntent(String url) {
        return createBrowserIntent(url);
    }

    private static Intent shareIntent(String pkg, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(pkg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createFacebookShareIntent(Context context, String text) {
        return shareIntent("com.facebook.katana", text);
    }

    public static Intent createGooglePlusShareIntent(Context context, String text) {
        return shareIntent("com.google.android.apps.plus", text);
    }

    public static Intent createTwitterShareIntent(Context context, String text) {
        return shareIntent("com.twitter.android", text);
    }

    // ---- password subtitle ----

    public static boolean shouldShowPasswordSubtitle() {
        return true;
    }

    public static boolean isPasswordSubtitleDisabled() {
        return false;
    }

    /** Debug features (the argument names one) are on only in a debuggable build. */
    public static boolean isEnabled(int feature) {
        return (appContext().getApplicationInfo().flags
                & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
