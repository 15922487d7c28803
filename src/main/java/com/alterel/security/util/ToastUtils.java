/*
 * Shows a short toast from a string resource; the calling thread needs a Looper.
 */
package com.alterel.security.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
