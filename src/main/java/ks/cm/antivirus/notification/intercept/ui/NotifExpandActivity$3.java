package ks.cm.antivirus.notification.intercept.ui;

import java.util.List;

import ks.cm.antivirus.notification.intercept.dispatch.DataCallback;
import ks.cm.antivirus.notification.intercept.model.NotificationGroup;
import ks.cm.antivirus.notification.intercept.model.NotificationMessage;

class NotifExpandActivity$3 implements DataCallback {
    final NotifExpandActivity activity;

    NotifExpandActivity$3(NotifExpandActivity notifExpandActivity) {
        this.activity = notifExpandActivity;
    }

    public void onLoadStart() {
    }

    /**
     * Null data, empty data or a missing adapter all show the empty box with type 1, the icon
     * card. Otherwise every group is expanded, except that a forced update leaves special groups
     * collapsed.
     */
    public void onDataLoaded(List<NotificationGroup> datas, boolean isForceUpdate) {
        if (datas == null || this.activity.mAdapter == null || datas.size() <= 0) {
            this.activity.showEmptyNotificationBox(true, 1);
            return;
        }
        this.activity.showEmptyNotificationBox(false, -1);
        this.activity.m_Data = datas;
	    this.activity.mAdapter.setGroups(this.activity.m_Data);
        this.activity.mAdapter.notifyDataSetChanged();
        int groupCount = this.activity.mAdapter.getGroupCount();
        for (int index = 0; index < groupCount; index++) {
                if (!isForceUpdate || !this.activity.mAdapter.isSpecialGroup(index)) {
                    this.activity.mNotifListView.expandGroup(index);
                }
        }
    }

    /**
     * Only toggles the empty box. It is empty when no stored record matches the loaded rules.
     */
    public void onRulesLoaded(List<NotificationMessage> list) {
        List<ks.cm.antivirus.notification.intercept.database.NotificationGroup> datas = this.activity.mProcessor.queryByList(list);
        if (datas == null || datas.size() <= 0) {
            this.activity.showEmptyNotificationBox(true, 1);
        } else {
            this.activity.showEmptyNotificationBox(false, -1);
        }
    }

    /**
     * A null item changes nothing.
     */
    public void onItemLoaded(NotificationMessage item) {
        if (item != null) {
            List<ks.cm.antivirus.notification.intercept.database.NotificationGroup> datas = this.activity.mProcessor.queryByItem(item);
            if (datas == null || datas.size() <= 0) {
                this.activity.showEmptyNotificationBox(true, 1);
            } else {
                this.activity.showEmptyNotificationBox(false, -1);
            }
        }
    }

    public void onLoadFinished() {
    }

    public void onCountChanged(int count) {
    }
}
