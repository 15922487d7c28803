/*
 * Callback for notification-data loading. In NotificationDataLoader only onDataLoaded is called,
 * on the main thread, with cleanUp set when the load was requested as a refresh.
 */
package ks.cm.antivirus.notification.intercept.dispatch;

import java.util.List;

import ks.cm.antivirus.notification.intercept.model.NotificationGroup;
import ks.cm.antivirus.notification.intercept.model.NotificationMessage;

public interface DataCallback {
    public void onLoadStart();

    public void onCountChanged(int count);

    public void onRulesLoaded(List<NotificationMessage> list);

    public void onDataLoaded(List<NotificationGroup> groups, boolean cleanUp);

    public void onLoadFinished();

    public void onItemLoaded(NotificationMessage notificationMessage);
}
