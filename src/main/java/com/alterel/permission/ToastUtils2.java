/*
 * Static helper that shows a toast with the given text, picking the short duration when the flag
 * is true and the long one otherwise.
 */
package com.alterel.permission;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils2 {
    private static boolean shown = false;
    private static boolean visible = false;

    public static void showToast(Context context,
                                 String text,
                                 boolean shortDuration) {
        Toast.makeText(context, text, shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG)
                .show();
    }
}
