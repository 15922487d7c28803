/*
 * Holds the app's files and cache paths and the package of the browser that opens web links, plus
 * content URIs for browser history and bookmarks. init must run first: before it, both paths are
 * null and the browser package is the stock one. The bookmarks URI depends on the package init
 * picked. The Chrome probe state is kept in GlobalPref, so it outlasts restarts.
 */
package ks.cm.antivirus.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import ks.cm.antivirus.main.GlobalPref;

/** The app's data paths and the browsers' content URIs. */
public class PathUtils {
    public static final Uri ASUS_HISTORY_URI = Uri.parse("content://com.asus.browser/history");
    public static final Uri HTC_HISTORY_URI = Uri.parse("content://com.htc.sense.browser/history");
    public static final Uri SBROWSER_HISTORY_URI = Uri.parse("content://com.sec.android.app.sbrowser.browser/history");

    private static final String CHROME_PACKAGE = "com.android.chrome";
    private static final String STOCK_BROWSER_PACKAGE = "com.android.browser";
    private static final String KEY_CHROME_CHECK_STATE = "chrome_check_state";

    private static String dataPath;
    private static String cachePath;
    /**
     * Stays "com.android.browser" when init finds no default browser.
     */
    private static String stockBrowserPackage = STOCK_BROWSER_PACKAGE;

    /** Fills the paths and finds the device's default browser. */
    public static void init(Context context) {
        dataPath = context.getFilesDir().getAbsolutePath();
        cachePath = context.getCacheDir().getAbsolutePath();
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo ri = context.getPackageManager().resolveActivity(browse, PackageManager.MATCH_DEFAULT_ONLY);
        // As in DefaultBrowserUtils, an "android" package means links open a chooser, so the
        // fallback is kept.
        if (ri != null && ri.activityInfo != null && !"android".equals(ri.activityInfo.packageName)) {
            stockBrowserPackage = ri.activityInfo.packageName;
        }
    }

    public static String getDataPath() {
        return dataPath;
    }

    public static String getCachePath() {
        return cachePath;
    }

    public static String getStockBrowserPackage() {
        return stockBrowserPackage;
    }

    /** Bookmarks provider of the default browser. */
    public static Uri getStockBrowserUri() {
        return Uri.parse("content://" + (CHROME_PACKAGE.equals(stockBrowserPackage)
                ? "com.android.chrome.browser" : "browser") + "/bookmarks");
    }

    /** A query on Chrome's bookmarks provider, probing whether it answers. */
    public static Uri getChromeStabilityUri() {
        return Uri.parse("content://com.android.chrome.browser/bookmarks");
    }

    /** 0 until the Chrome probe has run, 1 after. */
    public static int getChromeCheckState() {
        // Reads 0 when the key was never written.
        return GlobalPref.getInstance().getInt(KEY_CHROME_CHECK_STATE, 0);
    }

    public static void setChromeCheckState(int state) {
        GlobalPref.getInstance().putInt(KEY_CHROME_CHECK_STATE, state);
    }

    public static boolean isChromeInstalled(Context context) {
        try {
            // Flags 0 asks only whether the package exists; NameNotFoundException means Chrome is
            // not installed.
            context.getPackageManager().getPackageInfo(CHROME_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
