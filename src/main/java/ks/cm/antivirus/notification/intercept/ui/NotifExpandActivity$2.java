package ks.cm.antivirus.notification.intercept.ui;

import android.view.View;
import android.widget.ExpandableListView;

class NotifExpandActivity$2 implements ExpandableListView.OnGroupClickListener {
    final NotifExpandActivity activity;

    NotifExpandActivity$2(NotifExpandActivity notifExpandActivity) {
        this.activity = notifExpandActivity;
    }

    /**
     * Returning true consumes every group click, so tapping a header never collapses or expands
     * it.
     */
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
