/*
 * Sorts notifications newest first by timestamp: for timestamps 100 and 200 it returns 1, which
 * puts the 200 entry ahead. A null on either side compares as 0, and an argument that is not a
 * RuleConfig fails the cast.
 */
package ks.cm.antivirus.notification.intercept.database;

import java.util.Comparator;

import ks.cm.antivirus.notification.intercept.model.RuleConfig;

public class NotificationTimeComparator implements Comparator {
    @Override // java.util.Comparator
    public int compare(Object o1, Object o2) {
        RuleConfig n1 = (RuleConfig) o1;
        RuleConfig n2 = (RuleConfig) o2;
        return compareNotifications(n1, n2);
    }

    public int compareNotifications(RuleConfig n1, RuleConfig n2) {
        int result = 0;
        if (n1 != null && n2 != null) {
            if (n1.getTimestamp() < n2.getTimestamp()) {
                result = 1;
            } else if (n1.getTimestamp() > n2.getTimestamp()) {
                result = -1;
            }
        }
        return result;
    }
}
