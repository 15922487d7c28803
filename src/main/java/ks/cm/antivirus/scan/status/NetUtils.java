/*
 * Static helpers that clean up and URL-encode SSID strings and check whether Wi-Fi is connected.
 */
package ks.cm.antivirus.scan.status;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.net.URLEncoder;

public class NetUtils {

	private static int connectTimeout = 3 * 1000;
	private static int readTimeout = 3 * 1000;

	/**
	 * Strips the outer quotes, then URL-encodes as UTF-8. For example, "\"My Net\"" becomes
	 * My+Net. If encoding throws, the stripped string is returned, and null or empty input gives
	 * "".
	 */
	public static String urlEncode(final String content) {
		String ssid = stripQuotes(content);

		try {
			ssid = URLEncoder.encode(ssid, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ssid;
	}

	public static String stripQuotes(final String str) {
		// The regex removes at most one quote at the start and one at the end; quotes inside the
		// string stay.
		return !TextUtils.isEmpty(str) ? str.replaceAll("^\"|\"$", "") : "";
	}

	/**
	 * Returns false when the service is missing, when there is no Wi-Fi network info, or when any
	 * exception is thrown.
	 */
	public static boolean isWifiConnected(final Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		try {
			if (cm != null) {
				final NetworkInfo mWiFiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (mWiFiNetworkInfo != null) {
					return mWiFiNetworkInfo.isConnected();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
