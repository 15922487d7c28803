/*
 * Static helpers that answer questions about installed packages for the scan result screens. Most
 * read the package list through PackageInfoCache, then count or collect packages by the
 * ApplicationInfo enabled flag and the FLAG_SYSTEM bit. Others query PackageManager directly for
 * signatures or home-screen activities. No state is kept between calls, and failures are swallowed
 * into defaults: zeros, empty collections, false, or null in getHomePackageNames.
 */
package ks.cm.antivirus.scan.result;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.alterel.security.util.AppProcessInfoUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ks.cm.antivirus.common.utils.PackageInfoCache;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.neweng.ApkResultManager;
import ks.cm.antivirus.neweng.IApkResult;

public class PackageHelper {

    private static final String TAG = PackageHelper.class.getSimpleName();

    public static int countRunningApps(Context context) {
        return AppProcessInfoUtils.getRunningProcesses(context).size();
    }

    /**
     * Returns {third-party, system} counts of enabled packages; an exception keeps the counts
     * reached so far.
     */
    public static int[] getAppCounts(final Context context) {
        int thirdPartyApps = 0;
        int systemApps = 0;
        try {
            if(context.getPackageManager() == null) {
                return new int[] { 0, 0 };
            }
            List<PackageInfo> localPackageInfoList = PackageInfoCache.getInstance().getInstalledPackages(context, 0);
            if(localPackageInfoList == null || localPackageInfoList.isEmpty()) {
                return new int[] { 0, 0 };
            }
            for(PackageInfo localPackageInfo : localPackageInfoList) {
                if(!localPackageInfo.applicationInfo.enabled) {
                    continue;
                }

                if(localPackageInfo != null && localPackageInfo.applicationInfo != null) {
                    if((localPackageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                        systemApps++;
                    } else {
                        thirdPartyApps++;
                    }
                }
            }
        } catch(Exception e) {
        }

        // The third-party count is lowered by one when positive: 5 third-party and 3 system
        // packages yield {4, 3}, while 0 stays 0.
        if(thirdPartyApps > 0) {
            thirdPartyApps--;
        }

        return new int[] { thirdPartyApps, systemApps };
    }

    /**
     * Names of enabled packages, in the cache's order; the list is empty on a null or empty
     * package list or an early exception, and partial if the exception hits mid-loop.
     */
    public static ArrayList<String> getEnabledPackageNames(final Context context) {
        ArrayList<String> packageNameList = new ArrayList<String>();
        try {
            List<PackageInfo> localPackageInfoList = PackageInfoCache.getInstance().getInstalledPackages(
                    context, 0);
            if(localPackageInfoList == null || localPackageInfoList.isEmpty()) {
                return packageNameList;
            }
            for(PackageInfo localPackageInfo : localPackageInfoList) {
                if(localPackageInfo != null && localPackageInfo.applicationInfo != null) {
                    if(localPackageInfo.applicationInfo.enabled) {
                        packageNameList.add(localPackageInfo.packageName);
                    }
                }
            }
        } catch(Exception e) {
        }
        return packageNameList;
    }

    /**
     * 获取系统应用的包名
     */
    public static HashSet<String> getSystemPackageNames(Context context) {
        // Unlike getAppCounts, disabled system packages are included here; only FLAG_SYSTEM
        // decides.
        HashSet<String> set = new HashSet<String>();
        try {
            if(context.getPackageManager() == null) {
                return set;
            }
            List<PackageInfo> localPackageInfoList = PackageInfoCache.getInstance().getInstalledPackages(context, 0);
            if(localPackageInfoList == null || localPackageInfoList.isEmpty()) {
                return set;
            }
            for(PackageInfo localPackageInfo : localPackageInfoList) {
                if((localPackageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0){
                    set.add(localPackageInfo.packageName);
                }
            }
        } catch(Exception e) {
        }
        return set;
    }

    /**
     * True when the package's first signature equals the first signature of the "android" package,
     * or when it differs but the package is disabled. A missing package, absent signatures or any
     * exception gives false.
     */
    public static boolean isSignedByPlatform(Context context, String pkg) {
        boolean isEqual = false;
        try {
            PackageManager pm = context.getPackageManager();
            if(pm == null) {
                return false;
            }
            PackageInfo packageInfo = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            PackageInfo platformInfo = null;
            int flags = PackageManager.GET_SIGNATURES;
            platformInfo = pm.getPackageInfo("android", flags);
            if(packageInfo != null && packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                if(platformInfo != null && platformInfo.signatures != null && platformInfo.signatures.length > 0) {
                    isEqual = platformInfo.signatures[0].equals(packageInfo.signatures[0]);
                    if (!isEqual) {
                        if (!packageInfo.applicationInfo.enabled) {
                            isEqual = true;
                        }
                    } else {
                        isEqual = true;
                    }
                }
            }
        } catch(Exception e) {
        }
        return isEqual;
    }

    /**
     * True for every non-system app; a system app needs a check only on Ice Cream Sandwich or
     * later, and only when it is not platform-signed.
     */
    public static boolean shouldCheckSignature(IApkResult result) {
        return !result.isSystemApp() 
        		|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !PackageHelper.isSignedByPlatform(MobileDubaApplication.getInstance(), result.getPackageName()));
    }


    /**
     * On Ice Cream Sandwich or later the FLAG_SYSTEM lookup has no effect and the result is simply
     * "not platform-signed". On older releases the package must also lack FLAG_SYSTEM. A missing
     * package leaves the flag false.
     */
    public static boolean isSystemPackage (final String pkg) {
        Context context = MobileDubaApplication.getInstance();
        boolean matchSystemFlag = false;
        try {
            matchSystemFlag = (context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
        }
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH || !matchSystemFlag) && !PackageHelper.isSignedByPlatform(context, pkg);
    }

    /**
     * 获取桌面字段HashSet
     */
    public static HashSet<String> getHomePackageNames(Context context) {
        // Returns null, not an empty set, when context or PackageManager is null, no home activity
        // resolves, or anything is thrown, so callers such as isHomePackage must check for null.
        if (context == null) {
            return null;
        }
        HashSet<String> mHomeSet = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return mHomeSet;
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);

            List<ResolveInfo> resList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resList == null || resList.isEmpty()) {
                return mHomeSet;
            }
            mHomeSet = new HashSet<String>();
            for (ResolveInfo ri : resList) {
                // Entries without an activity or a package name are skipped, and the set drops
                // duplicates from packages that expose several home activities.
                if (ri == null || ri.activityInfo == null || TextUtils.isEmpty(ri.activityInfo.packageName)) {
                    continue;
                }
                mHomeSet.add(ri.activityInfo.packageName);
            }
        } catch (Throwable e){
            mHomeSet = null;
        }
        return mHomeSet;
    }
    /**
     * Threats found by the last scan.
     */
    public static int getThreatCount(Context context) {
        // Reads the stored problem count from GlobalPref; context is not used.
        return GlobalPref.getInstance().getProblemCount();
    }

    /**
     * {items a scan covers (third-party apps), all items (third-party and system apps)}.
     */
    public static int[] getItemCounts(Context context) {
        // Example: getAppCounts giving {4, 3} yields {4, 7}.
        int[] counts = getAppCounts(context);
        return new int[] { counts[0], counts[0] + counts[1] };
    }

    public static HashSet<String> getTrustedPackages(Context context) {
        // Copies ApkResultManager's trusted packages into a new set, so edits to the returned set
        // don't reach the manager.
        return new HashSet<String>(ApkResultManager.getTrustedPackages());
    }

    public static boolean isHomePackage(Context context, String pkg) {
        // A null home set counts as not a home package.
        HashSet<String> homes = getHomePackageNames(context);
        return homes != null && homes.contains(pkg);
    }
}
