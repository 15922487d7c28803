/*
 * Classifies the active connection into the TYPE_ constants and offers DNS lookups. Both
 * connection queries go through activeInfo, which turns a missing service or a runtime failure
 * into null, so they report no connection instead of throwing.
 */
package com.alterel.security.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.net.InetAddress;

public class NetworkUtil {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_OTHER = 4;
    /**
     * These are this class's own codes, not platform constants, and they are not in speed order:
     * TYPE_4G is 5 while TYPE_OTHER is 4.
     */
    public static final int TYPE_4G = 5;

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        // A network that is known but not connected counts as none.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        // Any connection type other than Wi-Fi and mobile becomes TYPE_OTHER.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return TYPE_OTHER;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return TYPE_4G;
            // Every mobile subtype not listed above, including unknown ones and later generations,
            // counts as 3G; NETWORK_TYPE_NR, for instance, yields TYPE_3G.
            default:
                return TYPE_3G;
        }
    }

    /** First address of host, or null when it does not resolve. */
    public static String resolveHostIp(String host) {
        try {
            // Resolution blocks the calling thread; any exception, an unknown host among them,
            // gives null.
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /** The system's first DNS server (net.dns1), or "" when not known. */
    public static String getDnsServerIp() {
        try {
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Method get = sp.getMethod("get", String.class);
            // Read by reflection because SystemProperties is hidden from the public SDK.
            String v = (String) get.invoke(null, "net.dns1");
            return v == null ? "" : v;
        } catch (Throwable t) {
            return "";
        }
    }
}
