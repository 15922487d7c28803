/*
 * A single shared instance writes each recorded state code to the debug log. The three constants
 * name some of the codes that callers pass in.
 */
package ks.cm.antivirus.antitheft.report;

import android.util.Log;

/** Records steps of the anti-theft flows, by code. */
public class AntitheftStateTracker {
    public static final int PASSWORD_FAILED = 101;
    public static final int PATTERN_SETUP_START = 102;
    public static final int PATTERN_CONFIRM_START = 103;

    private static final AntitheftStateTracker sInstance = new AntitheftStateTracker();

    public static AntitheftStateTracker getInstance() {
        return sInstance;
    }

    /**
     * Any int is accepted, not only the codes named above.
     */
    public void record(int state) {
        Log.d("AntitheftStateTracker", "state=" + state);
    }
}
