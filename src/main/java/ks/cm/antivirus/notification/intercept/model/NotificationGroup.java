/*
 * Groups NotificationMessage items under a level, a flag and a count. The item list starts empty
 * and grows only through addItem, and count is stored separately rather than derived from the
 * list.
 */
package ks.cm.antivirus.notification.intercept.model;

import java.util.ArrayList;
import java.util.List;

public class NotificationGroup {
    private int level;
    
    private boolean flag;
    public int count;
    /**
     * getItems returns this same list, so changes made by callers affect the group directly.
     */
    private List<NotificationMessage> items = new ArrayList();
    
    public int getLevel() {
        return level;
    }
    public void setLevel(int level) {
        this.level = level;
    }
    public void setFlag(boolean flag) {
        this.flag = flag;
    }
    public boolean isFlag() {
        return flag;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public int getCount() {
        return count;
    }
    public List<NotificationMessage> getItems() {
        return items;
    }
    public void addItem(NotificationMessage entry) {
        this.items.add(entry);
    }

}
