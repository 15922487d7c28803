/*
 * On its single run, removes a non-empty package from both the locked and the unlocked lists, but
 * only when shouldRecord was passed as true.
 */
package ks.cm.antivirus.applock.service;

import android.text.TextUtils;

import ks.cm.antivirus.applock.util.AppLockHelper;

public class AppUsageThread extends Thread {

    private boolean shouldRecord = false;
    private String packageName;

    public AppUsageThread(String pkg, boolean shouldRecord) {
        this.shouldRecord = shouldRecord;
        this.packageName = pkg;
        this.setName("AppMonitorThread");
    }

    @Override
    public void run() {
        if(!TextUtils.isEmpty(packageName) && shouldRecord) {
            AppLockHelper.removeFromLockedList(packageName);
            AppLockHelper.removeFromUnlockedList(packageName);
        }
    }
}
