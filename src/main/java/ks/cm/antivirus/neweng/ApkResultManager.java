/*
 * Keeps this process's scan results in memory, keyed by APK file path and guarded by the instance
 * lock, next to a set of trusted package names stored in shared preferences. The singleton is
 * created lazily, and init only forces that creation. setTrusted writes the new trust set to disk,
 * then sets or clears bit 1 of statusFlags on every in-memory result of that package, so results
 * already held agree with the store.
 */
package ks.cm.antivirus.neweng;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * The scan results of this process, by file path, and the packages the user trusts (kept on disk).
 */
public class ApkResultManager {

    private static ApkResultManager sInstance;
    private static final String PREFS = "apk_result_trust";
    private static final String KEY_TRUSTED = "trusted";

    /**
     * One entry per path: a later saveResult for the same path replaces the earlier result.
     */
    private final Map<String, ApkResultImpl> results = new HashMap<String, ApkResultImpl>();

    public static void init() {
        getInstance();
    }

    public static synchronized ApkResultManager getInstance() {
        if (sInstance == null) {
            sInstance = new ApkResultManager();
        }
        return sInstance;
    }

    public synchronized ApkResultImpl getResult(String filePath) {
        return filePath == null ? null : results.get(filePath);
    }

    public synchronized void saveResult(String filePath, ApkResultImpl result) {
        if (filePath != null && result != null) {
            results.put(filePath, result);
        }
    }

    synchronized List<ApkResultImpl> getResults() {
        // A copy taken under the lock, so callers can iterate it while scans keep saving results.
        return new ArrayList<ApkResultImpl>(results.values());
    }

    private static SharedPreferences prefs() {
        // MODE_MULTI_PROCESS makes the preferences reload when another process has changed the
        // file, since the trust set is read from more than one process.
        return MobileDubaApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS);
    }

    public static Set<String> getTrustedPackages() {
        // Copied because the set returned by getStringSet must not be modified; callers get a set
        // they can change freely.
        return new HashSet<String>(prefs().getStringSet(KEY_TRUSTED, new HashSet<String>()));
    }

    public boolean isTrusted(String pkg) {
        return getTrustedPackages().contains(pkg);
    }

    /** Trusts or untrusts a package and marks its stored results. */
    public synchronized void setTrusted(String pkg, boolean trusted) {
        Set<String> set = getTrustedPackages();
        if (trusted) {
            set.add(pkg);
        } else {
            set.remove(pkg);
        }
        // commit writes synchronously, so the trust change is on disk before the flags below
        // change.
        prefs().edit().putStringSet(KEY_TRUSTED, set).commit();
        for (ApkResultImpl r : results.values()) {
            if (pkg.equals(r.packageName)) {
                if (trusted) {
                    r.statusFlags |= 1L;
                } else {
                    r.statusFlags &= ~1L;
                }
            }
        }
    }
}
