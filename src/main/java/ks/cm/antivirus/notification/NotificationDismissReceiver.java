/*
 * Cancels the notification whose id arrives in a cancel broadcast, through the NotificationHelper
 * singleton.
 */
package ks.cm.antivirus.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the dismiss alarm of NotificationHelper: cancels the notification it names.
 */
public class NotificationDismissReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "ks.cm.antivirus.notification.action.cancel".equals(intent.getAction())) {
            // A missing extra yields -1, which is then ignored, so a notification with id -1
            // cannot be cancelled this way.
            int id = intent.getIntExtra("cancel_notify_id", -1);
            if (id != -1) {
                NotificationHelper.getInstance().cancelNotification(id);
            }
        }
    }
}
