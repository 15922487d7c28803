/*
 * Prepends a package name to the comma-separated to-be-locked list in AppLockPrefs, the list that
 * RecommendIconTask splits.
 */
package ks.cm.antivirus.applock.recommend;

import android.text.TextUtils;

import ks.cm.antivirus.applock.util.AppLockPrefs;

public class RecommendedAppStore {
  public static void addRecommendedPackage(String pkgName) {
    String previous = AppLockPrefs.getInstance().getAppsToBeLocked();
    // Example: a previous value of "a,b" and "c" give "c,a,b", and an empty previous value gives
    // "c". Duplicates are not removed.
    String value = pkgName + (TextUtils.isEmpty(previous) ? "" : ("," + previous));
    AppLockPrefs.getInstance().setAppsToBeLocked(value);
  }
}
