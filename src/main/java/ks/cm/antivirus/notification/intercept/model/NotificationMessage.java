/*
 * Holds one captured notification: text fields, a PendingIntentHolder for its action, a time,
 * read, visible and sticky flags, and an integer state that starts at 1. The icon is kept in
 * BitmapCache under key concatenated with index. Both must be set before cacheIcon, getCachedIcon
 * or removeCachedIcon is used, and must not change between those calls. Comparators in this
 * package read key and time directly.
 */
package ks.cm.antivirus.notification.intercept.model;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import ks.cm.antivirus.notification.intercept.dispatch.PendingIntentHolder;
import ks.cm.antivirus.notification.intercept.utils.TimeFormatUtils;

public class NotificationMessage {
    private View view;
    private int index;
    private String title;
    private String content;
    private PendingIntentHolder actionInfo;
    private boolean visible = true;
    /**
     * Package-visible; together with index it forms the icon cache key, so key "a" and index 3
     * give "a3", and a null key yields the prefix "null".
     */
    String key;
    private boolean read;
    /**
     * Sort key for newest-first ordering in NotificationMessageComparator and
     * NotificationGroupComparator.
     */
    long time;
    private String subtitle;
    private String footer;
    private boolean sticky = false;
    
    /**
     * Compared first by NotificationMessageComparator, where lower values sort earlier.
     */
    private int state = 1;
    
    public void setTime(long time) {
        this.time = time;
    }
    
    public long getTime() {
        return time;
    }
    
    public String getTimeText() {
        return TimeFormatUtils.formatRelativeTime(time);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public View getView() {
        return view;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int i) {
        this.index = i;
    }

    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title){
        this.title = title;
    }

    public PendingIntentHolder getActionInfo() {
        return actionInfo;
    }
    
    public void setActionInfo(PendingIntentHolder actionInfo) {
        this.actionInfo = actionInfo;
    }
    
    public String getContent() {
        return content;
    }
    
    public void setContent(String content) {
        this.content = content;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * True for a non-empty title or content, or a custom view; subtitle and footer do not count.
     */
    public boolean hasContent() {
        return !TextUtils.isEmpty(title) || !TextUtils.isEmpty(content) || view != null;
    }
    
    /**
     * Stores a 72x72 copy through BitmapCache.put; passing null removes the cached icon instead.
     */
    public void cacheIcon(Bitmap bitmap) {
        BitmapCache.put(key + index, bitmap);
    }

    public Bitmap getCachedIcon() {
        return BitmapCache.get(key + index);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    
    public String getSubtitle() {
        return subtitle;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public void removeCachedIcon() {
        BitmapCache.remove(key + index);
    }

}
