/*
 * Holds the single NotificationHelper, created on the holder's first use.
 */
package ks.cm.antivirus.notification;

class NotificationHelperHolder {
    static final NotificationHelper INSTANCE = new NotificationHelper();
}
