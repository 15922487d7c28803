package ks.cm.antivirus.applock.util;

/**
 * Drops the lock data cached in memory: the icon cache and the cached top activity. Both are
 * rebuilt on next use.
 */
public class LockDataCleaner {
    public static void cleanUp() {
        DrawableCache.getInstance().clear();
        TopActivityUtils.setCachedTopActivity(null);
    }
}
