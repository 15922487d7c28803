/*
 * Orders messages by ascending state, then by key, then newest time first within the same key.
 */
package ks.cm.antivirus.notification.intercept.model;

import java.util.Comparator;

public class NotificationMessageComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareMessages((NotificationMessage) lhs, (NotificationMessage) rhs);
    }
    
    public int compareMessages(NotificationMessage one, NotificationMessage two) {

        int result = 0;
        if (one.getState() > two.getState()) {
            result = 1;
        } else if (one.getState() < two.getState()) {
            result = -1;
        } else {

            // If either key is null, messages with equal state compare as equal.
            if (one.key != null && two.getKey() != null) {
                int compare = one.key.compareTo(two.getKey());
                if (compare == 0) {
                    // For example, the same key with times 100 and 200 gives 1, so the time-200
                    // message sorts first.
                    if (one.time < two.time) {
                        result = 1;
                    } else if (one.time > two.time) {
                        result = -1;
                    }
                } else {
                    result = compare;
                }
            }
        }

        return result;
    }
}
