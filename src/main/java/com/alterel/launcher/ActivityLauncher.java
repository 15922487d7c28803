package com.alterel.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/** Starts activities without crashing, and names the packages of the maker's apps. */
public class ActivityLauncher {
    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
     * @return false when no activity takes the intent or starting it is refused
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (SecurityException e) {
            return false;
        }
    }

    private static Application app() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getHostPackageName() {
        Application app = app();
        return app == null ? null : app.getPackageName();
    }

    /** Package of the default home screen, or null when none is set. */
    public static String getLauncherPackage() {
        Application app = app();
        if (app == null) {
            return null;
        }
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo ri = app.getPackageManager().resolveActivity(home, 0);
        if (ri == null || ri.activityInfo == null || "android".equals(ri.activityInfo.packageName)) {
            return null;
        }
        return ri.activityInfo.packageName;
    }

    public static String getCmLauncherPackage() {
        return "com.ksmobile.launcher";
    }

    public static String getCmSecurityPackage() {
        return "com.cmcm.locker";
    }

    public static String getCmPackageName() {
        return "com.alterel.mguard";
    }

    public static String getCmLitePackageName() {
        return "com.cmcm.lite";
    }

    /** Package that the "install" guide opens in the store. */
    public static String getTargetPackageName() {
        return getCmPackageName();
    }
}
