package ks.cm.antivirus.scan.filelistener.notification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads what a notice shows of an APK file (icon, label), and resolves links and intents.
 */
public class ApkInfoResolver {

    private static ApplicationInfo archiveInfo(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        info.applicationInfo.sourceDir = path;
        info.applicationInfo.publicSourceDir = path;
        return info.applicationInfo;
    }

    /** The APK's icon, or null when the file cannot be read. */
    public static Drawable getApkIcon(Context context, String path) {
        try {
            ApplicationInfo ai = archiveInfo(context, path);
            return ai == null ? null : ai.loadIcon(context.getPackageManager());
        } catch (Exception e) {
            return null;
        }
    }

    /** The APK's label, or the file name when the file cannot be read. */
    public static String getApkLabel(Context context, File file) {
        try {
            ApplicationInfo ai = archiveInfo(context, file.getAbsolutePath());
            if (ai != null) {
                CharSequence label = ai.loadLabel(context.getPackageManager());
                if (label != null) {
                    return label.toString();
                }
            }
        } catch (Exception e) {
        }
        return file.getName();
    }

    /** The host of a link ("example.com/x" reads as http), or "" when it has none. */
    public static String parseHost(String url) throws java.net.URISyntaxException {
        Uri uri = Uri.parse(url.contains("://") ? url : "http://" + url);
        String host = uri.getHost();
        return host == null ? "" : host;
    }

    /** The activities that can handle the intent, or null when none can. */
    public static ArrayList<ResolveInfo> queryActivities(Context context, Intent intent) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list == null || list.isEmpty() ? null : new ArrayList<ResolveInfo>(list);
    }
}
