/*
 * Callback pair through which the keyword store reports a keyword that was added or removed.
 */
package ks.cm.antivirus.notification.intercept.database;

public interface KeywordListener {
    
    public void onKeywordAdded(NotificationInterceptKeyword interceptKeyword);
    public void onKeywordRemoved(NotificationInterceptKeyword interceptKeyword);
}
