package ks.cm.antivirus.feature.api;

import android.content.Context;

import ks.cm.antivirus.applock.service.NotificationHandlerBase;

/**
 * The notification interception feature as the rest of the app sees it.
 */
public interface NotificationFeature {

    /** The handler that NotificationMonitorService creates for posted notifications. */
    Class<? extends NotificationHandlerBase> getHandlerClass();

    /** Opens the feature's screen; fromScene tells where the user came from. */
    int open(Context context, byte fromScene);

    /** Shows the guide that asks for the notification-listener permission. */
    void showPermissionGuide(Context context, byte fromScene);

    /** The user granted the notification listener from the guide. */
    void onListenerEnabled(Context context, byte from);
}
