/*
 * Orders notification groups newest first by the timestamp of each group's first notification; the
 * order inside each group is taken as given.
 */
package ks.cm.antivirus.notification.intercept.database;

import java.util.Comparator;

import ks.cm.antivirus.notification.intercept.model.RuleConfig;

public class GroupTimeComparator implements Comparator {
    @Override // java.util.Comparator
    public int compare(Object o1, Object o2) {
        NotificationGroup group1 = (NotificationGroup) o1;
        NotificationGroup group2 = (NotificationGroup) o2;
        return compareGroups(group1, group2);
    }

    /**
     * Returns 0 when either group has a null or empty list. For first timestamps 100 and 200 the
     * result is 1, so the group at 200 sorts ahead.
     */
    public int compareGroups(NotificationGroup a1, NotificationGroup a2) {
        RuleConfig n1;
        RuleConfig n2;
        int result = 0;
        if (a1.getNotifications() != null && a1.getNotifications().size() > 0 && a2.getNotifications() != null && a2.getNotifications().size() > 0) {
            n1 = a1.getNotifications().get(0);
            n2 = a2.getNotifications().get(0);
            if (n1.getTimestamp() < n2.getTimestamp()) {
                result = 1;
            } else if (n1.getTimestamp() > n2.getTimestamp()) {
                result = -1;
            }
        }
        return result;
    }
}
