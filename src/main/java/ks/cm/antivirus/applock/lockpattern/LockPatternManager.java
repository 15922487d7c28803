package ks.cm.antivirus.applock.lockpattern;

import android.content.Context;
import android.content.SharedPreferences;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Holds the saved lock pattern (in its password form, see PatternUtils.patternToPassword) and the
 * copy last synced to the anti-theft server. A new pattern is staged first and written on commit.
 */
public class LockPatternManager {
    private static final String PREFS = "lock_pattern";
    private static final String KEY_PATTERN = "pattern";
    private static final String KEY_SYNCED = "synced_password";

    private static LockPatternManager instance;

    private String pendingPattern;

    public static synchronized LockPatternManager getInstance() {
        if (instance == null) {
            instance = new LockPatternManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return MobileDubaApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The saved pattern, empty when none is set.
     */
    public String getPattern() {
        return prefs().getString(KEY_PATTERN, "");
    }

    /**
     * The password sent to the anti-theft server: the saved pattern.
     */
    public String getPassword() {
        return getPattern();
    }

    public void setSyncedPassword(String password) {
        prefs().edit().putString(KEY_SYNCED, password).apply();
    }

    synchronized void setPendingPattern(String pattern) {
        pendingPattern = pattern;
    }

    synchronized void commit() {
        if (pendingPattern != null) {
            prefs().edit().putString(KEY_PATTERN, pendingPattern).commit();
            pendingPattern = null;
        }
    }
}
