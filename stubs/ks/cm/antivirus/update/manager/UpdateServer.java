// Stand-in for the maker's update server (the latest apk version and scan engine data offered to this
// install). No update server can be reached here: offline it answers NO_NETWORK, online it offers no
// version newer than the installed one and no engine data.
package ks.cm.antivirus.update.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UpdateServer {

    public static final int NO_NETWORK = -1;

    /** Version code of the newest apk the server offers, or NO_NETWORK. */
    public static int queryLatestVersionCode(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return NO_NETWORK;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The scan engine data the server offers for download, or null when it offers none. */
    public static String queryEngineDataUrl(Context context, int type) {
        return null;
    }
}
