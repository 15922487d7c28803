/*
 * Static resume and pause hooks that take a context; both bodies are empty.
 */
package ks.cm.antivirus.ads;

import android.content.Context;

public class ActivityTracker {
    public static void onResume(Context context) {
        
    }

    public static void onPause(Context context) {
        
    }
}
