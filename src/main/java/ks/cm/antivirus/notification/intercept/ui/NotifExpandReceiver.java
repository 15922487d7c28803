/*
 * Receiver tied to one NotifExpandActivity that turns two action strings into calls on it. A newly
 * intercepted notification makes the activity's processor request data again, and the finish
 * action dismisses the activity. Null intents and any other action are ignored.
 */
package ks.cm.antivirus.notification.intercept.ui;

import android.content.Context;
import android.content.Intent;

import com.alterel.security.CmsBaseReceiver;

/**
 * 展开页广播接收器
 *
 */
class NotifExpandReceiver extends CmsBaseReceiver {

    final NotifExpandActivity activity;

    NotifExpandReceiver(NotifExpandActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onSyncReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if ("cmsecurity.notimanager.local_broadcast_notification_intercept_newly".equals(intent.getAction())) {
            //有新消息
            activity.mProcessor.requestData(true);
        } else if ("cmsecurity.notimanager.local_broadcast_expand_activity_finish".equals(intent.getAction())) {
            activity.onDismissActivity();
        }
    }

}
