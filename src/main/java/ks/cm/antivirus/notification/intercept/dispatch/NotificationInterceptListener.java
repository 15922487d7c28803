/*
 * Relays notification-listener callbacks to InterceptManager, but only while NotiPrefs reports
 * interception applied. The static listening flag is set by the first posted notification that
 * gets through, which then attaches the service once through onConnected. A connect before that
 * does nothing.
 */
package ks.cm.antivirus.notification.intercept.dispatch;

import android.annotation.TargetApi;
import android.service.notification.StatusBarNotification;

import ks.cm.antivirus.applock.service.NotificationHandlerBase;
import ks.cm.antivirus.applock.service.NotificationMonitorService;
import ks.cm.antivirus.notification.intercept.config.NotiPrefs;
import ks.cm.antivirus.notification.intercept.flow.FlowActions;

@TargetApi(18)
public class NotificationInterceptListener extends NotificationHandlerBase {
    private static boolean listening = false;

    @Override
    public void onConnected(NotificationMonitorService service) {
        if (listening) {
            InterceptManager.getInstance().attachService(service);
        }
    }

    @Override
    public void onNotificationPosted(NotificationMonitorService service, StatusBarNotification notification) {
        if (NotiPrefs.getInstance().isInterceptApplied()) {
            if(!listening){
                listening = true;
                onConnected(service);
            }
            InterceptManager.getInstance().handleNotificationPosted(service, notification);
        }
    }

    @Override
    public void onNotificationRemoved(NotificationMonitorService service, StatusBarNotification notification) {
        if (NotiPrefs.getInstance().isInterceptApplied()) {
            InterceptManager.getInstance().handleNotificationAdded(service, notification);
        }
    }

    @Override
    public void onDisconnected(NotificationMonitorService service) {
        // The manager is stopped only when the listener is no longer enabled, but listening is
        // cleared either way, so the next posted notification attaches the service again.
        if (!FlowActions.isListenerEnabled()) {
            InterceptManager.getInstance().stop();
        }
        listening = false;
    }

}
