/*
 * A single shared instance writes each report event and its value to the debug log. The
 * one-argument form reports the value 0.
 */
package ks.cm.antivirus.antitheft.report;

import android.util.Log;

/** Sends the anti-theft report events. */
public class AntitheftReporter {
    private static final AntitheftReporter sInstance = new AntitheftReporter();

    public static AntitheftReporter getInstance() {
        return sInstance;
    }

    public void report(int event) {
        report(event, 0);
    }

    public void report(int event, int value) {
        Log.d("AntitheftReporter", "event=" + event + "&value=" + value);
    }
}
