package ks.cm.antivirus.notification;

/**
 * Answer of NotificationScheduler to a request to post a notification.
 */
public interface NotificationCallback {
    /** The notification may be posted now. */
    void onAllowed(int reqId);

    /** The notification must not be posted. */
    void onDenied(int reqId);
}
