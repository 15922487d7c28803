package ks.cm.antivirus.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * The browsers installed and the one the user chose as default for web links.
 */
public class DefaultBrowserUtils {
    private static Intent webIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return intent;
    }

    /**
     * The default browser's package, or "no_default_browser" when links open a chooser or nothing.
     */
    public static String getDefaultBrowserPackage(Context context) {
        ResolveInfo info = context.getPackageManager().resolveActivity(webIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return "no_default_browser";
        }
        return info.activityInfo.packageName;
    }

    /**
     * Activities that open web links; with defaultOnly, only those allowed as a default.
     */
    public static List<ResolveInfo> queryBrowserActivities(Context context, boolean defaultOnly) {
        return context.getPackageManager().queryIntentActivities(webIntent(),
                defaultOnly ? PackageManager.MATCH_DEFAULT_ONLY : 0);
    }
}
