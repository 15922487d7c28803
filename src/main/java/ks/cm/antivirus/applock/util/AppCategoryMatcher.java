/*
 * Answers questions about packages against PrivacyAppList and the whitelist in AppLockPrefs.
 * typeOf looks up a package's type, and packagesOfType lists packages of a type in list order;
 * most public methods are one of these plus a comparison. Installed-state checks go through the
 * PackageManager. collect and addMatchedApps append to caller-owned lists without duplicates.
 * Nothing is cached, so every call scans the list again.
 */
package ks.cm.antivirus.applock.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Categories of the packages in PrivacyAppList (type 0 to 4; 1 = chat apps). Packages on the list
 * rank before all others, in list order.
 */
public final class AppCategoryMatcher {

    /**
     * Only this package counts as a game for isGame.
     */
    private static final HashSet<String> games = new HashSet<String>(Arrays.asList("com.king.candycrushsaga"));

    private AppCategoryMatcher() {
    }

    private static int typeOf(String pkg) {
        // The first match wins, so a package listed twice takes its first type; -1 marks an
        // unlisted package.
        for (AppItem2 item : PrivacyAppList.getPrivacyAppList()) {
            if (item.packageName.equals(pkg)) {
                return item.type;
            }
        }
        return -1;
    }

    private static List<String> packagesOfType(int type) {
        List<String> ret = new ArrayList<String>();
        for (AppItem2 item : PrivacyAppList.getPrivacyAppList()) {
            // A negative type matches every item, which is how getOrderedPackages and
            // getSensitiveApps get the whole list.
            if (type < 0 || item.type == type) {
                ret.add(item.packageName);
            }
        }
        return ret;
    }

    private static boolean isInstalled(Context ctx, String pkg) {
        try {
            ctx.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Apps watched before the first setup: the chat apps of the list. */
    public static Iterable<String> getDefaultLockedApps() {
        return packagesOfType(1);
    }

    /** Packages and processes never locked (AppLockPrefs' whitelist). */
    public static boolean isIgnoredPackage(String pkg) {
        return pkg != null && AppLockPrefs.whitelistedPackages.contains(pkg);
    }

    public static boolean needsFastCheck(String pkg) {
        return typeOf(pkg) == 1;
    }

    /** True for an installed system app. */
    public static boolean isSystemCategory(String pkg) {
        try {
            ApplicationInfo info = MobileDubaApplication.getInstance().getPackageManager().getApplicationInfo(pkg, 0);
            // Example: an app whose flags include FLAG_SYSTEM gives true. An unknown package, or a
            // lookup that throws a RuntimeException, gives false.
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** 0 for listed packages, 1 for the rest. */
    public static int getCategoryRank(String pkg) {
        // Example: a listed chat app (type 1) ranks 0 and so sorts before an unlisted app, which
        // ranks 1.
        return typeOf(pkg) >= 0 ? 0 : 1;
    }

    public static List<String> getOrderedPackages() {
        return packagesOfType(-1);
    }

    public static List<String> getSensitiveApps() {
        return packagesOfType(-1);
    }

    /** Adds to out the candidates that are installed. */
    public static void collect(Context ctx, List<String> candidates, ArrayList<String> out) {
        for (String pkg : candidates) {
            // Candidate order is kept and packages already in out are skipped, so repeated calls
            // add no duplicates.
            if (!out.contains(pkg) && isInstalled(ctx, pkg)) {
                out.add(pkg);
            }
        }
    }

    /** Adds to selected the listed packages among topPackages. */
    public static void addMatchedApps(Context ctx, List<String> topPackages, List<String> selected) {
        // A null topPackages leaves selected unchanged; otherwise packages are added in
        // topPackages order.
        if (topPackages == null) {
            return;
        }
        for (String pkg : topPackages) {
            if (isPrivacyApp(pkg) && !selected.contains(pkg)) {
                selected.add(pkg);
            }
        }
    }

    public static List<String> getExcludedPackages() {
        // Returns a new list, so callers can change it without touching the whitelist.
        return new ArrayList<String>(AppLockPrefs.whitelistedPackages);
    }

    public static boolean isExcludedPackage(String pkg, boolean includeListed) {
        // With includeListed true, any package on the privacy list counts as excluded, as well as
        // the whitelisted ones.
        return AppLockPrefs.whitelistedPackages.contains(pkg) || (includeListed && isPrivacyApp(pkg));
    }

    public static boolean isGame(String pkg) {
        return games.contains(pkg);
    }

    public static boolean isPrivacyApp(String pkg) {
        return typeOf(pkg) >= 0;
    }

    public static boolean isFirstCategoryApp(String pkg) {
        return typeOf(pkg) == 1;
    }

    public static boolean isSecondCategoryApp(String pkg) {
        return typeOf(pkg) == 2;
    }

    public static boolean isThirdCategoryApp(String pkg) {
        return typeOf(pkg) == 3;
    }

    public static boolean isFourthCategoryApp(String pkg) {
        return typeOf(pkg) == 4;
    }
}
