/*
 * Reacts to notification-removal broadcasts by dispatching on the intent action to one of four
 * handlers, which clear notifier state or send removal reports. Callers build the intents with the
 * action and extra-key constants declared here. Intents with a null, empty or unknown action are
 * dropped.
 */
package ks.cm.antivirus.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alterel.security.CmsBaseReceiver;
import com.alterel.security.util.SecurityCheckUtil;

import ks.cm.antivirus.notification.intercept.report.PriorityNotiReport;
import ks.cm.antivirus.notification.intercept.ui.PriorityNotifier;
import ks.cm.antivirus.notification.intercept.utils.PermanentNotificationManager;
import ks.cm.antivirus.report.AntinotiRecommendEvent;

/**
 * 收到清除(消除)通知栏消息的通知时, 执行相关操作, 如上报等.
 */
public class DeleteNotifyReceiver extends CmsBaseReceiver {
    private static final String TAG = "DeleteNotifyReceiver";
    /*
     * 修改优先通知时，删除通知
     */
    public final static String DELETE_PRIORITY_NOTIFICATION = "del_prority_notification";
    public final static String DELETE_PRIORITY_NOTIFICATION_ID = "del_prority_notification_id";
    public final static String DELETE_PERMANENT_NOTIFICATION = "del_permanent_notification";
    public final static String DELETE_PRIORITY_NOTIFICATION_REPORT_ITEM = "del_prority_notification_report_item";
    public final static String DELETE_PRIORITY_NOTIFICATION_REPORT_ITEM_FROM = "del_prority_notification_report_item_from";
    // Delete HighLight Recommend Notification
    public final static String DELETE_HIGHLIGHT_RCMD_NOTIFICATION = "delete_highlight_rcmd_notification";
    public final static String DELETE_HIDE_RECOMMEND_NOTIFICATION = "del_hide_recommend_notification";
    public final static String DELETE_NOTIFY_ID = "del_notifyId";
    public final static int DEL_GENERAL_URL = 1;
    public final static int DEL_SUGGESTION = 2;

    @Override
    public void onAsyncReceive(Context context, final Intent intent) {
        SecurityCheckUtil.checkIntent(intent);
        // Starting from an empty action lets a null intent and a missing action both end at the
        // emptiness check below.
        String action = "";
        if (intent != null) {
            action = intent.getAction();
        }
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Only these four actions are handled; any other non-empty action falls through without
        // effect.
        if (action.equals(DELETE_PRIORITY_NOTIFICATION)) {
            processPriorityNotificationDeleteEvent(intent);
        } else if (action.equals(DELETE_HIDE_RECOMMEND_NOTIFICATION)) {
            processRecommendNotificationHideEvent(intent);
        } else if (action.equals(DELETE_HIGHLIGHT_RCMD_NOTIFICATION)) {
            processDeleteHighlightNotificationEvent(intent);
        } else if (action.equals(DELETE_PERMANENT_NOTIFICATION)) {
            processDeletePermanentNotificationEvent();
        }
    }

    private void processDeleteHighlightNotificationEvent(Intent intent) {
        // The "from" extra is read here as an int and mapped through toReasonCode, while the
        // hide-recommend handler reads the same key as a byte, so each sender must store the type
        // its handler expects; a missing extra gives 0.
        int from = intent.getIntExtra(
                DELETE_PRIORITY_NOTIFICATION_REPORT_ITEM_FROM, 0);
        String pkg = intent
                .getStringExtra(DELETE_PRIORITY_NOTIFICATION_REPORT_ITEM);
        AntinotiRecommendEvent.report(AntinotiRecommendEvent.toReasonCode(from), (byte) 3, pkg);
    }

    private void processDeletePermanentNotificationEvent() {
        // Resets the permanent-notification manager without reading anything from the intent.
        PermanentNotificationManager.getInstance().reset();
    }

    private void processRecommendNotificationHideEvent(Intent intent) {
        // Unlike the highlight handler, the byte read here is passed to the report unchanged.
        byte from = intent.getByteExtra(DELETE_PRIORITY_NOTIFICATION_REPORT_ITEM_FROM, (byte)0);
        String pkg = intent
                .getStringExtra(DELETE_PRIORITY_NOTIFICATION_REPORT_ITEM);
        AntinotiRecommendEvent.report(from, (byte) 3, pkg);
    }

    private void processPriorityNotificationDeleteEvent(Intent intent) {
        String pkg = intent.getStringExtra(DELETE_PRIORITY_NOTIFICATION_REPORT_ITEM);
        // The default of -1 marks an absent id, so removal from the notifier's tracked ids happens
        // only when the sender supplied one.
        int id = intent.getIntExtra(DELETE_PRIORITY_NOTIFICATION_ID, -1);

        if(id!=-1){
            PriorityNotifier.removeNotifiedId(id);
        }

        // 按匹配类型选择上报的删除类型
        int type = intent.getIntExtra("priority_match_type", 0);
        if (type == 0) {
            type = 3;
        } else {
            type = 6;
        }
        PriorityNotiReport report = new PriorityNotiReport((byte)type, pkg);
        report.send();
    }
}
