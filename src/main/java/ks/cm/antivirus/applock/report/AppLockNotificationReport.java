/*
 * Holds an action, a notification value and an app name for the "cmsecurity_applock_notification"
 * event and formats them as a query-style string. The class supplies only getEventName and
 * toString, so whoever holds an instance does the sending.
 */
package ks.cm.antivirus.applock.report;

import ks.cm.antivirus.report.InfocEvent;

/**
 * Event "cmsecurity_applock_notification". It defines no report method and no ver key, and its
 * output looks like "action=1&notification=2&appname=foo".
 */
public class AppLockNotificationReport extends InfocEvent {
    
    private int action = 0;
    private int notification = 0;
    private String appName = "";

    public AppLockNotificationReport(int action, int notification, String appName) {
        super();
        this.action = action;
        this.notification = notification;
        this.appName = appName;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_applock_notification";
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("action");
        sb.append("=");
        sb.append(action);
        sb.append("&");
        sb.append("notification");
        sb.append("=");
        sb.append(notification);
        sb.append("&");
        sb.append("appname");
        sb.append("=");
        sb.append(appName);
        return sb.toString();
    }

}
