package ks.cm.antivirus.notification.intercept.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class NotifExpandActivity$4 extends Handler {
    final NotifExpandActivity activity;

    NotifExpandActivity$4(NotifExpandActivity notifExpandActivity, Looper looper) {
        super(looper);
        this.activity = notifExpandActivity;
    }

    /**
     * Case 1 is MSG_UI_REFRESH_NOTIFICATION_BOX: obj must be a Boolean (isEmpty) and arg1 the pop
     * card type.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.activity.refreshNotificationBox(((Boolean) msg.obj).booleanValue(), msg.arg1);
                return;
            case 2:
                if (this.activity.mAdapter != null) {
                    this.activity.mAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
