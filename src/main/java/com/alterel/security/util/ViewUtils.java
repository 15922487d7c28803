/*
 * dp conversion and screen size; the size is cached in static fields, filled on first use from the
 * given context's display metrics.
 */
package com.alterel.security.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public class ViewUtils {
    private static int sScreenWidth;
    private static int sScreenHeight;

    public static int dpToPx(Context context, float dp) {
        // Rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void initScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        sScreenWidth = dm.widthPixels;
        sScreenHeight = dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        // Zero means not yet read; the cache is not refreshed afterwards, so a rotation keeps the
        // first width until initScreenSize is called again.
        if (sScreenWidth <= 0) {
            initScreenSize(context);
        }
        return sScreenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (sScreenHeight <= 0) {
            initScreenSize(context);
        }
        return sScreenHeight;
    }

    /** Lists and their rows show no over-scroll glow. */
    public static void disableOverScroll(View view) {
        if (view != null) {
            view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }
}
