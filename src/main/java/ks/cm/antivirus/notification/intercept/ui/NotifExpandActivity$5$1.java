package ks.cm.antivirus.notification.intercept.ui;

import ks.cm.antivirus.notification.intercept.dispatch.NotificationInterceptor2;

class NotifExpandActivity$5$1 implements Runnable {
    final NotifExpandActivity$5 listener;
    final String packageName;

    NotifExpandActivity$5$1(NotifExpandActivity$5 notifExpandActivity$5, String str) {
        this.listener = notifExpandActivity$5;
        this.packageName = str;
    }

    /**
     * The record is saved before the refresh so the interceptor reads the new type 0.
     */
    public void run() {
        this.listener.saveInterceptRecord(0, this.packageName);
        NotificationInterceptor2.getInstance().refreshSettings();
    }
}
