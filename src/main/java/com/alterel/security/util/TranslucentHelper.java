/*
 * Applies the window settings an activity declares through TranslucentActivity: handleTranslucent
 * sets translucent-bar flags, and fitSystemWindow marks the listed background views. Activities
 * that do not implement the interface, and API levels below 19, are left untouched.
 */
package com.alterel.security.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.alterel.security.TranslucentActivity;

public class TranslucentHelper {
    public static void handleTranslucent(Activity activity) {
        if (!(activity instanceof TranslucentActivity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        TranslucentActivity ta = (TranslucentActivity) activity;
        if (ta.isTranslucentStatusBar()) {
            // addFlags only adds, so a false answer leaves any flag already set in place.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (ta.isTranslucentNaviBar()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /** The named background views fit the system windows, so content stays below the status bar. */
    public static void fitSystemWindow(Activity activity) {
        if (!(activity instanceof TranslucentActivity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        int[] ids = ((TranslucentActivity) activity).getBackgroundViewId();
        if (ids == null) {
            return;
        }
        for (int id : ids) {
            // findViewById returns null until the content view is set, so call this after
            // setContentView; ids that are not found are skipped.
            View v = activity.findViewById(id);
            if (v != null) {
                v.setFitsSystemWindows(true);
            }
        }
    }
}
