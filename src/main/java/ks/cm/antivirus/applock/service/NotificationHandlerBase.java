/*
 * Gives no-op versions of each NotificationMonitorService callback, so a handler such as
 * AppLockNotificationHandler overrides only the ones it needs; each callback receives the calling
 * service.
 */
package ks.cm.antivirus.applock.service;

import android.content.Intent;
import android.service.notification.StatusBarNotification;

public class NotificationHandlerBase {

    public void onConnected(NotificationMonitorService service) {}

    public void onDisconnected(NotificationMonitorService service) {}

    public void onCommand(NotificationMonitorService service, Intent intent) {}

    public void onNotificationPosted(NotificationMonitorService service,
            StatusBarNotification sbn) {}

    public void onNotificationRemoved(NotificationMonitorService service,
            StatusBarNotification sbn) {}
}
