package ks.cm.antivirus.applock.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ks.cm.antivirus.applock.main.ui.ComponentAppItem;
import ks.cm.antivirus.applock.main.ui.ListItem;
import ks.cm.antivirus.applock.util.AppCategoryMatcher;

/**
 * Installed apps for the recommend page.
 */
public class AppLockUtil {

    /**
     * Adds every launchable app except this one to out; false when none was found.
     */
    public static boolean getInstalledApp(Context context, List<ListItem> out) {
        for (ListItem item : ComponentAppItem.queryAllLaunchableApps(false)) {
            if (!context.getPackageName().equals(item.getPackageName())) {
                out.add(item);
            }
        }
        return !out.isEmpty();
    }

    /**
     * The packages of the items, once each, the apps of AppCategoryMatcher's list first, in its
     * order.
     */
    public static List<String> getTopPackageDescription(Context context, List<ListItem> items) {
        final List<String> order = AppCategoryMatcher.getOrderedPackages();
        List<String> packages = new ArrayList<String>();
        for (ListItem item : items) {
            String pkg = item.getPackageName();
            if (pkg != null && !packages.contains(pkg)) {
                packages.add(pkg);
            }
        }
        Collections.sort(packages, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                int l = order.indexOf(lhs);
                int r = order.indexOf(rhs);
                return (l == -1 ? 9999 : l) - (r == -1 ? 9999 : r);
            }
        });
        return packages;
    }
}
