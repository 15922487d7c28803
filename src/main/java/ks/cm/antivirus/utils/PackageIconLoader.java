package ks.cm.antivirus.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.widget.ImageView;

/** Icons of installed packages and of APK files, cached by name. */
public class PackageIconLoader {
    private static PackageIconLoader sInstance;

    private final Context context;
    private final LruCache<String, Drawable> cache = new LruCache<String, Drawable>(64);

    private PackageIconLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PackageIconLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PackageIconLoader(context);
        }
        return sInstance;
    }

    /** Icon of an installed package (flags are PackageManager flags), or the default icon. */
    public Drawable loadIcon(String pkg, int flags) {
        Drawable d = cache.get(pkg);
        if (d != null) {
            return d;
        }
        PackageManager pm = context.getPackageManager();
        try {
            d = pm.getApplicationIcon(pm.getApplicationInfo(pkg, flags));
        } catch (Exception e) {
            d = pm.getDefaultActivityIcon();
        }
        cache.put(pkg, d);
        return d;
    }

    /** Icon of an APK file, or of an installed package when the argument is a package name. */
    public Drawable loadIcon(String apkPathOrPkg, ImageView view, IconLoadOptions options) {
        if (apkPathOrPkg == null) {
            return context.getPackageManager().getDefaultActivityIcon();
        }
        if (apkPathOrPkg == null || !apkPathOrPkg.endsWith(".apk")) {
            return loadIcon(apkPathOrPkg, 0);
        }
        Drawable d = cache.get(apkPathOrPkg);
        if (d != null) {
            return d;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageArchiveInfo(apkPathOrPkg, 0);
        if (pi != null && pi.applicationInfo != null) {
            ApplicationInfo ai = pi.applicationInfo;
            ai.sourceDir = apkPathOrPkg;
            ai.publicSourceDir = apkPathOrPkg;
            d = ai.loadIcon(pm);
        } else {
            d = pm.getDefaultActivityIcon();
        }
        cache.put(apkPathOrPkg, d);
        return d;
    }
}
