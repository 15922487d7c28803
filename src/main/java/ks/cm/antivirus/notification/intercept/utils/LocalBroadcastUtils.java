/*
 * Null-guarded wrappers around the support LocalBroadcastManager bound to the application
 * instance, so broadcasts and receivers stay inside this process. A null receiver, filter or
 * intent makes the call a no-op instead of reaching the manager.
 */
package ks.cm.antivirus.notification.intercept.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import ks.cm.antivirus.main.MobileDubaApplication;

public class LocalBroadcastUtils {
    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver != null && filter != null) {
            // Using the application context gives every caller the same manager, whichever
            // component registers.
            LocalBroadcastManager.getInstance(MobileDubaApplication.getInstance()).registerReceiver(receiver, filter);
        }
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(MobileDubaApplication.getInstance()).unregisterReceiver(receiver);
        }
    }

    public static void sendLocalBroadcast(Intent intent) {
        if (intent != null) {
            LocalBroadcastManager.getInstance(MobileDubaApplication.getInstance()).sendBroadcast(intent);
        }
    }
}
