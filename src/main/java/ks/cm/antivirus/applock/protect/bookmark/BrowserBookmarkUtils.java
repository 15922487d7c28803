/*
 * Normalises bookmark urls and picks which browser content provider to read. getDefaultBrowserUri
 * weighs the default browser package, the stock browser from PathUtils and whether
 * com.android.chrome is installed; BookmarkWorkerHandler calls it when a query has no uri.
 * getChromeIcon supplies the adapter's default icon.
 */
package ks.cm.antivirus.applock.protect.bookmark;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import ks.cm.antivirus.common.utils.PathUtils;
import ks.cm.antivirus.main.MobileDubaApplication;

public class BrowserBookmarkUtils {
	public static final Uri CHROME_URI = Uri.parse("content://com.android.chrome.browser");
	public static final Uri SBROWSER_URI = Uri.parse("content://com.sec.android.app.sbrowser.browser/bookmarks");
	public static final Uri HTC_URI = Uri.parse("content://com.htc.sense.browser/bookmarks");
	public static final Uri ASUS_URI = Uri.parse("content://com.asus.browser/bookmarks");
	/**
	 * Recomputed on every getDefaultBrowserUri call; only the latest result is kept.
	 */
	private static Uri defaultUri;
	
	public static String addHttpScheme(String url) {
		if (url != null) {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
		}
		return url;
	}
	
	public static String stripHttpScheme(String url) {
		if (url != null) {
			if (url.startsWith("http://")) {
				// String.replace removes every occurrence of the scheme string, not just the
				// leading one.
				url = url.replace("http://", "");
			} else if (url.startsWith("https://")) {
				url = url.replace("https://", "");
			}
		}
		return url;
	}
	
	public static String extractHost(String url) {
		if (!TextUtils.isEmpty(url)) {
			try {
				URL newUrl = new URL(addHttpScheme(url));
				url = newUrl.getHost();
			} catch (MalformedURLException e) {
				url = stripHttpScheme(url);
			}
		}
		return url;
	}

	public static Uri getDefaultBrowserUri() {
		// PathUtils is initialised here, before its stock browser package and uri are read.
		ks.cm.antivirus.common.utils.PathUtils.init(ks.cm.antivirus.main.MobileDubaApplication.getInstance());
		final String browserPkgName = ks.cm.antivirus.common.utils.DefaultBrowserUtils.getDefaultBrowserPackage(ks.cm.antivirus.main.MobileDubaApplication.getInstance());
		boolean chromeInstalled = isChromeInstalled();
		// With no default browser, CHROME_URI is used when com.android.chrome is installed. A
		// default of com.android.chrome uses CHROME_URI, and a default matching the stock browser
		// uses the stock uri. Any other default falls back the same way as the no-default case.
		if ("no_default_browser".equals(browserPkgName)) {
			if (chromeInstalled) {
				defaultUri = CHROME_URI;
			} else {
				defaultUri = ks.cm.antivirus.common.utils.PathUtils.getStockBrowserUri();
			}
		} else {
			if ("com.android.chrome".equals(browserPkgName)) {
				defaultUri = CHROME_URI;
			} else {
				if (ks.cm.antivirus.common.utils.PathUtils.getStockBrowserPackage().equals(browserPkgName)) {
					defaultUri = ks.cm.antivirus.common.utils.PathUtils.getStockBrowserUri();
				} else {
					if (chromeInstalled) {
						defaultUri = CHROME_URI;
					} else {
						defaultUri = ks.cm.antivirus.common.utils.PathUtils.getStockBrowserUri();
					}
				}
			}
		}
		return defaultUri;
	}

	public static boolean isChromeInstalled() {
		boolean result = false;
		List<ResolveInfo> resolveList = ks.cm.antivirus.common.utils.DefaultBrowserUtils.queryBrowserActivities(ks.cm.antivirus.main.MobileDubaApplication.getInstance(), true);
		// A null activity list counts as not installed.
		if (resolveList != null) {
			for (int i = 0; i < resolveList.size(); i++) {
				String name = resolveList.get(i).activityInfo.packageName;
				if ("com.android.chrome".equals(name)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

    public static Drawable getChromeIcon() {
        Drawable icon = null;
        try {
            PackageManager pm = ks.cm.antivirus.main.MobileDubaApplication.getInstance().getPackageManager();
            // Returns null when the package is absent, after printing the stack trace.
            icon = pm.getApplicationIcon("com.android.chrome");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }

    public static boolean isGoogleSearch(String url, int type) {
        if (!TextUtils.isEmpty(url)) {
            // Matches only the exact literal together with type 1, so a url carrying a scheme
            // prefix does not match; empty or null urls return false.
            return (type == 1 && "www.google.com".equals(url));
        }
        return false;
    }

}
