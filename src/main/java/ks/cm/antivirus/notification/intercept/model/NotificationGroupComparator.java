/*
 * Orders groups newest first by the time of each group's first item.
 */
package ks.cm.antivirus.notification.intercept.model;

import java.util.Comparator;

public class NotificationGroupComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareGroups((NotificationGroup) lhs, (NotificationGroup) rhs);
    }
    
    public int compareGroups(NotificationGroup one, NotificationGroup two) {

        int result = 0;
        // If either group has a null or empty item list, the pair compares as equal.
        if (one.getItems() != null && one.getItems().size() > 0 && two.getItems() != null
                && two.getItems().size() > 0) {

            NotificationMessage t1 = one.getItems().get(0);
            NotificationMessage t2 = two.getItems().get(0);

            // For example, first-item times 200 and 100 give -1, placing the group with time 200
            // first.
            if (t1.time < t2.time) {
                result = 1;
            } else if (t1.time > t2.time) {
                result = -1;
            } else {
                result = 0;
            }
        }

        return result;
    }
}
