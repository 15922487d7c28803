/*
 * Holds one sortable item with a title, summary and priority, plus UI flags for expanded, checked
 * and selected state that all start false.
 */
package ks.cm.antivirus.notification.intercept.model;

public class NotificationEntry {
    private String title;
    
    /**
     * Read directly by NotificationEntryComparator as the tie-breaker when priorities match.
     */
    String summary;
    private boolean removable;

    private boolean expanded = false;
    private boolean checked = false;
    private boolean selected = false;
    /**
     * Higher values sort earlier under NotificationEntryComparator; the value can change after
     * construction through setPriority.
     */
    private int priority;
    public NotificationEntry(String title, String summary, int priority, boolean removable) {
        this.title = title;
        this.summary = summary;
        this.removable = removable;
        this.priority = priority;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }
    
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    
}
