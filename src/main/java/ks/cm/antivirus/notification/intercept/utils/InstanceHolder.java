/*
 * Holds the single PermanentNotificationManager, created when getInstance first touches this
 * class.
 */
package ks.cm.antivirus.notification.intercept.utils;

class InstanceHolder {
    final static PermanentNotificationManager instance = new PermanentNotificationManager();
}
