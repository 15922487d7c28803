/*
 * Builds the lists of lockable targets and classifies stored target keys. Real apps come from a
 * launcher-activity query through PackageInfoCache and become AppEntry objects. A call-block key,
 * the package installer and the current home activity become ActivityEntry objects, and the Wi-Fi,
 * Bluetooth and mobile-data toggles become VirtualEntry objects under '?'-prefixed keys. Keys for
 * real apps take the form package or package::class, which getActivityClassFor,
 * findLauncherActivity and getPackageOf split on '::'. The resource-id getters map the fixed
 * special and virtual keys back to string resource ids and return 0 for any other key.
 */
package ks.cm.antivirus.applock.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.alterel.launcher.ActivityLauncher;
import com.alterel.security.util.DeviceUtils;
import com.cmsecurity.notimanager.R;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.common.utils.PackageInfoCache;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Launcher应用的查询
 */
public class AppLockEntries {

    private static final String TAG = AppLockEntries.class.getSimpleName();

    /**
     * 根据包名获取类名(AppEntry, ActivityEntry, VirtualEntry)
     */
    public static Class getActivityClassFor(String activity) {
        // Checks the fixed special keys first, then the virtual keys, and only then the installed
        // home activity; for example "?wifi" gives VirtualEntry and "com.android.packageinstaller"
        // gives ActivityEntry.
        if (activity == null || activity.length() == 0)
            return null;

        if (AppLockEntries.isSpecialPackage(activity)) {
            return ActivityEntry.class;
        } else if (AppLockEntries.isVirtualTarget(activity)) {
            return VirtualEntry.class;
        } else {
            // A key without '::' yields one token, so cls becomes "" and will not match a home
            // activity with a non-empty class name; only a full package::class key naming the home
            // activity maps to ActivityEntry, and everything else maps to AppEntry.
            String[] tokens = activity.split("::");
            String pkg = tokens.length > 0 ? tokens[0] : "";
            String cls = tokens.length > 1 ? tokens[1] : "";

            ResolveInfo homeResolveInfo =
                    AppLockHelper.getHomeResolveInfo(MobileDubaApplication.getInstance());
            if (homeResolveInfo != null &&
                    homeResolveInfo.activityInfo.packageName.equals(pkg) &&
                    homeResolveInfo.activityInfo.name.equals(cls)) {
                return ActivityEntry.class;
            } else {
                return AppEntry.class;
            }
        }
    }

    /**
     * 根据包名查询 activity
     */
    public static AppEntry findLauncherActivity(String pkg, String cls) {
        // Scans the launcher activities in query order and returns the first one whose package
        // equals pkg and, when cls is non-null, whose class also matches, so a null cls picks the
        // package's first launcher activity. Returns null when nothing matches or the query
        // failed.
        if (pkg == null) {
            return null;
        }

        List<ResolveInfo> resolveInfos = queryLauncherActivities();
        if (resolveInfos != null) {
            for (ResolveInfo ri : resolveInfos) {
                if (pkg.equals(ri.activityInfo.packageName)) {
                    if (cls != null && !cls.equals(ri.activityInfo.name))
                        continue;

                    AppEntry entry = new AppEntry();
                    entry.packageName = ri.activityInfo.packageName;
                    // A failed label lookup still yields an entry with an empty label, unlike
                    // getAppEntries, which drops such apps.
                    try {
                        entry.label = PackageInfoCache.getInstance().getResolveLabel(ri);
                    } catch (Exception e) {
                        entry.label = "";
                    }
                    entry.className = ri.activityInfo.name;
                    return entry;
                }
            }

        }

        return null;
    }

    private static List<ResolveInfo> queryLauncherActivities() {

        // ACTION_MAIN with CATEGORY_LAUNCHER selects the activities that have a launcher entry;
        // any exception from the query becomes null, which both callers treat as no activities.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        try {
            return PackageInfoCache.getInstance().queryResolveInfos(MobileDubaApplication.getInstance().getApplicationContext(), intent, 0);
        } catch (Exception e) {
            // ignore
            return null;
        }
    }

    /**
     * 查询 launcher 应用列表
     */
    public static List<AppEntry> getAppEntries(Context ctx) {

        // Returns a new list, empty when the launcher query fails; in that case the extra viewer
        // entry is not added either.
        List<AppEntry> resultEntries = new ArrayList<AppEntry>();
        List<ResolveInfo> resolveInfos = queryLauncherActivities();

        if (resolveInfos != null) {

            // Exclusions gathered before the scan: this app's own package (when ctx is given), the
            // launcher apps stored in AppLockPrefs, the current launcher package and, on devices
            // flagged by DeviceUtils.shouldExcludeExtraPackages, AppCategoryMatcher's extra list.
            List<String> excludePackages = new ArrayList<String>();
            if (ctx != null) {
                excludePackages.add(ctx.getPackageName());
            }
            excludePackages.addAll(AppLockPrefs.getInstance().getLauncherApps());

            String launcherPkg = ActivityLauncher.getLauncherPackage();
            excludePackages.add(launcherPkg);

            if (DeviceUtils.shouldExcludeExtraPackages()) {
                List<String> excludePackages2 = AppCategoryMatcher.getExcludedPackages();
                if (excludePackages2 != null) {
                    for (String excludePackage : excludePackages2) {
                        excludePackages.add(excludePackage);
                    }
                }
            }
            for (ResolveInfo ri : resolveInfos) {
                if (ri == null)
                    continue;
                // Each remaining app is also checked on its own through
                // AppCategoryMatcher.isExcludedPackage, with false as the second argument.
                if (excludePackages.contains(ri.activityInfo.packageName) || AppCategoryMatcher.isExcludedPackage(ri.activityInfo.packageName, false))
                    continue;
                AppEntry entry = new AppEntry();
                entry.packageName = ri.activityInfo.packageName;
                // An app whose label cannot be loaded is left out entirely.
                try {
                    entry.label = PackageInfoCache.getInstance().getResolveLabel(ri);
                } catch (Exception e) {
                    continue;
                }
                entry.className = ri.activityInfo.name;
                resultEntries.add(entry);
            }

            // The viewer entry is appended after the scanned apps, so when present it is always
            // last.
            AppEntry polaris = getPolarisEntry(ctx);
            if (polaris != null) {
                resultEntries.add(polaris);
            }
        }

        return resultEntries;
    }

    private static AppEntry getPolarisEntry(Context ctx) {
        AppEntry result = null;
        // Returns null without a context, on devices DeviceUtils does not flag, when the fixed
        // viewer package is not installed (getApplicationInfo throws), or when that package is
        // disabled.
        if (ctx == null) {
            return result;
        }
        if (DeviceUtils.supportsPolarisViewer()) {

            ApplicationInfo ai;
            try {
                ai = ctx.getPackageManager().getApplicationInfo("com.infraware.polarisviewer5", 0);
            } catch (Exception e) {
                return result;
            }
            if (ai != null && ai.enabled) {
                result = new AppEntry();
                result.packageName = ai.packageName;
                result.label = ai.loadLabel(ctx.getPackageManager()).toString();
                result.className = ai.className;
            }
        }
        return result;
    }

    /**
     * 判断是否为 <code>AppLock</code> 去虚拟应用包特殊处理的 package
     */
    public static boolean isSpecialPackage(String pkg) {

        // Only two exact keys count: the call-block key, whose leading ':' cannot begin an
        // installed package name, and the system package installer.
        return pkg != null && (pkg.equals(":applock.call_block") ||
                pkg.equals("com.android.packageinstaller"));
    }

    /**
     * 获取可锁定应用列表的title resouceId
     */
    public static int getTitleResId(String activity) {
        // Returns 0 for null or any other key; the summary and icon getters below follow the same
        // pattern over the same two keys.
        int titleId = 0;
        if (activity != null) {
            if (activity.equals(":applock.call_block")) {
                titleId = R.string.a28;
            } else if (activity.equals("com.android.packageinstaller")) {
                titleId = R.string.a81;
            }
        }
        return titleId;
    }

    /**
     * 获取可锁定应用列表的summary resouceId
     */
    public static int getSummaryResId(String activity) {
        int summaryId = 0;
        if (activity != null) {
            if (activity.equals(":applock.call_block")) {
                summaryId = R.string.hl;
            } else if (activity.equals("com.android.packageinstaller")) {
                summaryId = R.string.lq;
            }
        }
        return summaryId;
    }

    /**
     * 获取可锁定应用列表的icon resouceId
     */
    public static int getIconResId(String activity) {
        int resId = 0;

        if (activity != null) {
            if (activity.equals(":applock.call_block")) {
                resId = R.string.hm;
            } else if (activity.equals("com.android.packageinstaller")) {
                resId = R.string.lr;
            }
        }
        return resId;
    }

    /**
     * 获取特殊处理 package 信息列表
     */
    public static List<ActivityEntry> getSpecialEntries(Context ctx) {
        // Result order: the call-block entry when DeviceHelper.isLegacyAndroid() holds, then the
        // uninstaller entry (installer package as key and package, its uninstall activity as
        // class) when DeviceHelper.isSpecialDevice() holds, then the home activity if one
        // resolves; the list may be empty.
        List<ActivityEntry> entries = new ArrayList<ActivityEntry>();

        if (DeviceHelper.isLegacyAndroid()) {
            // 接打电话
            entries.add(ActivityEntry.create(":applock.call_block", null, null, R.string.hl, R.string.hm, R.string.a4r));
        }

        if (DeviceHelper.isSpecialDevice()) {
            // 软件卸载
            entries.add(ActivityEntry.create("com.android.packageinstaller",
                    "com.android.packageinstaller",
                    "com.android.packageinstaller.UninstallerActivity",
                    R.string.lq, R.string.lr, R.string.a81));
        }

        ActivityEntry entry = getDefaultEntry(ctx);
        if (entry != null) {
            entries.add(entry);
        }

        return entries;
    }

    private static ActivityEntry getDefaultEntry(Context ctx) {
        ActivityEntry entry = null;

        ResolveInfo homeResolveInfo = AppLockHelper.getHomeResolveInfo(ctx);
        // The home activity is used only when both its package and its class are non-empty; its
        // key is the bare package name, not package::class.
        if (homeResolveInfo != null && homeResolveInfo.activityInfo != null &&
                !TextUtils.isEmpty(homeResolveInfo.activityInfo.packageName) &&
                !TextUtils.isEmpty(homeResolveInfo.activityInfo.name)) {
            entry = ActivityEntry.create(
                    homeResolveInfo.activityInfo.packageName,
                    homeResolveInfo.activityInfo.packageName,
                    homeResolveInfo.activityInfo.name,
                    R.string.j_,
                    R.string.ja,
                    R.string.a6m
            );
        }

        return entry;
    }

    /**
     * 是否为 <code>AppLock</code> 中应用锁特殊处理的 package
     */
    public static boolean isVirtualTarget(String activity) {
        // Virtual keys start with '?', which no package name can, so they never collide with real
        // app keys.
        return activity != null && (activity.equals("?wifi") ||
                activity.equals("?bluetooth") ||
                activity.equals("?mobiledata"));
    }

    /**
     * 特殊处理package 的title Id
     */
    public static int getVirtualTitleResId(String activity) {
        // Same lookup pattern as the special getters, over the three virtual keys, with 0 for
        // anything else; the summary and icon variants below follow it too.
        int resId = 0;
        if (activity != null) {
            if (activity.equals("?wifi")) {
                resId = R.string.a8q;
            } else if (activity.equals("?bluetooth")) {
                resId = R.string.a21;
            } else if (activity.equals("?mobiledata")) {
                resId = R.string.a34;
            }
        }
        return resId;
    }

    /**
     * 特殊处理package的 summary Id
     */
    public static int getVirtualSummaryResId(String activity) {
        int resId = 0;
        if (activity != null) {
            if (activity.equals("?wifi")) {
                resId = R.string.l9;
            } else if (activity.equals("?bluetooth")) {
                resId = R.string.l3;
            } else if (activity.equals("?mobiledata")) {
                resId = R.string.l6;
            }
        }
        return resId;
    }

    /**
     * 特殊处理package 的icon ID
     */
    public static int getVirtualIconResId(String activity) {
        int resId = 0;
        if (activity != null) {
            if (activity.equals("?wifi")) {
                resId = R.string.la;
            } else if (activity.equals("?bluetooth")) {
                resId = R.string.l5;
            } else if (activity.equals("?mobiledata")) {
                resId = R.string.l8;
            }
        }
        return resId;
    }

    /**
     * 获取 AppLock 中应用锁对应的可锁定应用列表
     */
    public static List<VirtualEntry> getVirtualEntries(boolean canToggleWifiState) {
        // Bluetooth is always listed. Wi-Fi is listed only when the caller passes true and mobile
        // data only when DeviceHelper.canToggleMobileData() holds, keeping the order Wi-Fi,
        // Bluetooth, mobile data.
        List<VirtualEntry> entries = new ArrayList<VirtualEntry>();
        if (canToggleWifiState) {
            entries.add(VirtualEntry.create("?wifi", R.string.l9, R.string.la, R.string.a8q));
        }
        entries.add(VirtualEntry.create("?bluetooth", R.string.l3, R.string.l5, R.string.a21));

        if (DeviceHelper.canToggleMobileData()) {
            entries.add(VirtualEntry.create("?mobiledata", R.string.l6, R.string.l8, R.string.a34));
        }
        return entries;
    }

    /**
     * 根据指定的pakcage 获取对应的包名
     */
    public static String getPackageOf(String pakcage) {
        // Extracts the package part of a stored key: "com.a::com.a.Main" gives "com.a" and a bare
        // package is returned unchanged. "::x" gives "", while null, empty or "::" give null.
        String result = null;
        if (pakcage != null && pakcage.length() != 0) {
            String[] tokens = pakcage.split("::");
            result = tokens.length > 0 ? tokens[0] : null;
        }
        return result;
    }
}
