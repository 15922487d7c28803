/*
 * Base for line filters. Subclasses decide acceptance, and rules sort by ascending priority, so a
 * lower number runs earlier in NotificationTextFilter.
 */
package ks.cm.antivirus.notification.intercept.utils;

public abstract class NotificationTextRule implements Comparable {
    protected int priority;

    public abstract boolean accepts(String text);

    public int comparePriority(NotificationTextRule other) {
        return this.priority - other.priority;
    }

    public NotificationTextRule(int priority) {
        super();
        this.priority = priority;
    }

    @Override
    public int compareTo(Object o) {
        return comparePriority((NotificationTextRule)o);
    }
}
