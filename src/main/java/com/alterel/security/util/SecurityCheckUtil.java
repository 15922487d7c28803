package com.alterel.security.util;

import android.content.Intent;

/**
 * Guards components against intents whose extras cannot be unparcelled (crafted or foreign
 * Parcelables): such extras are dropped so that later reads see none instead of crashing.
 */
public class SecurityCheckUtil {
    public static void checkIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            // Forces the extras bundle to unparcel.
            intent.hasExtra("");
        } catch (Throwable t) {
            intent.replaceExtras((android.os.Bundle) null);
        }
    }
}
