/*
 * Orders NotificationEntry objects by descending priority, then by summary using a Collator for
 * Locale.CHINA.
 */
package ks.cm.antivirus.notification.intercept.model;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class NotificationEntryComparator implements Comparator {
    Comparator<Object> collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareEntries((NotificationEntry) lhs, (NotificationEntry) rhs);
    }

    public int compareEntries(NotificationEntry one, NotificationEntry two) {

        int result = 0;
        int priority = one.getPriority();
        int priority2 = two.getPriority();

        // For example, priorities 5 and 3 give -1, so the priority-5 entry comes first.
        if (priority > priority2) {
            result = -1;
        } else if (priority < priority2) {
            result = 1;
        } else {
            // Equal priorities fall back to locale-aware text order of the summaries.
            String left = one.summary;
            String right = two.summary;

            result = collator.compare(left, right);
        }

        return result;
    }
}
