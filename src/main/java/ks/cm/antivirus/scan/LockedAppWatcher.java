/*
 * Keeps the last foreground package so that repeated events for the same package are skipped. For
 * a new package it asks AppCategoryMatcher whether it is a privacy app and compares the
 * component's class with the home activity from AppLockHelper. Only a privacy app that is not the
 * home activity leads to ScanController.refresh().
 */
package ks.cm.antivirus.scan;

import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import ks.cm.antivirus.applock.util.AppCategoryMatcher;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Watches foreground component changes and refreshes the scan controller when a
 * matched application that is not the home screen comes to the front.
 */
public class LockedAppWatcher {
    private String lastPackageName = null;

    public void onComponentChanged(ComponentName component) {
        String packageName = null;
        if (component != null) {
            packageName = component.getPackageName();
        }
        // Example: the sequence A, A, B, A handles the first A, then B, then the last A; the
        // second A returns here. A null or empty package never matches, so it is always recorded.
        if (!TextUtils.isEmpty(packageName) 
                && !TextUtils.isEmpty(lastPackageName) 
                && lastPackageName.equals(packageName)) {
            return;
        }

        lastPackageName = packageName;
        if (component == null) {
            return;
        }
        boolean onList = AppCategoryMatcher.isPrivacyApp(component.getPackageName());
        boolean onHomescreen = false;

        ResolveInfo resolveInfo = AppLockHelper.getHomeResolveInfo(MobileDubaApplication.getInstance());
        // Only the class name is compared. If no home activity resolves, onHomescreen stays false.
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            String homeClassName = resolveInfo.activityInfo.name;
            if (homeClassName.equals(component.getClassName())) {
                onHomescreen = true;
            } else {
                onHomescreen = false;
            }
        }

        if (onList && !onHomescreen) {
            ScanController.getInstance().refresh();
        }
    }
}
