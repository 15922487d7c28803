/*
 * Pairs a package name with its list of notifications. The setter keeps the list passed in, so
 * later changes to that list show through getNotifications.
 */
package ks.cm.antivirus.notification.intercept.database;

import java.util.List;

import ks.cm.antivirus.notification.intercept.model.RuleConfig;

public class NotificationGroup {
    private String packageName;
    private List<RuleConfig> notifications;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setNotifications(List<RuleConfig> notifications) {
        this.notifications = notifications;
    }

    public List<RuleConfig> getNotifications() {
        return this.notifications;
    }
}
