/*
 * init stores the application context, falling back to the given one; every later call reads the
 * current display metrics of that context, or of the system resources before init.
 */
package com.alterel.security.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Sizes from the application's display; usable before init through the system resources.
 */
public class DimenUtils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static Resources res() {
        return sContext != null ? sContext.getResources() : Resources.getSystem();
    }

    private static DisplayMetrics metrics() {
        return res().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
        // is 5.0, so 5.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** Height of the status bar in pixels. */
    public static int getStatusBarHeight() {
        Resources r = res();
        int id = r.getIdentifier("status_bar_height", "dimen", "android");
        // When the platform dimen is not found, 25 dp converted with the same rounding is used
        // instead.
        return id > 0 ? r.getDimensionPixelSize(id) : dpToPx(25);
    }
}
