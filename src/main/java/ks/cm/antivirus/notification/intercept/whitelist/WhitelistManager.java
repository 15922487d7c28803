/*
 * Holds static package-name sets, a lazily created map from integer tags to booleans, and a helper
 * that copies the whitelist loader's packages into a new list. The map is created on first use
 * without locking.
 */
package ks.cm.antivirus.notification.intercept.whitelist;

import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import ks.cm.antivirus.notification.intercept.config.WhitelistLoader;

public class WhitelistManager {
    private static ArrayMap<Integer, Boolean> cache = null;
    public static final TreeSet<String> systemPackages;
    public static final TreeSet<String> xiaomiPackages;

    static {
        TreeSet<String> treeSet = new TreeSet<>();
        systemPackages = treeSet;
        treeSet.add("com.android.systemui");
        TreeSet<String> treeSet2 = new TreeSet<>();
        xiaomiPackages = treeSet2;
        treeSet2.add("com.xiaomi.xmsf");
    }

    public static ArrayMap<Integer, Boolean> getCache() {
        if (cache == null) {
            cache = new ArrayMap<>();
        }
        return cache;
    }

    /**
     * Returns the stored flag for the tag, or false when the tag has no entry.
     */
    public static boolean isCached(int tag) {
        return !getCache().containsKey(Integer.valueOf(tag)) ? false : getCache().get(Integer.valueOf(tag)).booleanValue();
    }

    public static List<String> getRules() {
        WhitelistLoader whitelistLoader = new WhitelistLoader();
        List<String> whiteList = new ArrayList<>();
        whiteList.addAll(whitelistLoader.getAllWhitelistedPackages());
        return whiteList;
    }
}
