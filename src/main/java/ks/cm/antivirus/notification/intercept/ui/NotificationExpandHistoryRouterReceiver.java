/*
 * Receiver singleton that opens the notification box when the permanent-notification click action
 * arrives. onSyncReceive ignores any other action; after launching, it sends a follow-up broadcast
 * when DeviceUtils requires one. gotoExpandActivity compares the top activity with
 * NotifExpandActivity to choose the launch flags. ActivityStarter then starts the intent.
 */
package ks.cm.antivirus.notification.intercept.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.alterel.security.CmsBaseReceiver;
import com.alterel.security.util.DeviceUtils;

import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.intercept.utils.NotificationInterceptPermanentReceiver;
import ks.cm.antivirus.notification.intercept.utils.NotificationInterceptUtils;

public class NotificationExpandHistoryRouterReceiver extends CmsBaseReceiver {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static NotificationExpandHistoryRouterReceiver mReceiver;

    private NotificationExpandHistoryRouterReceiver() {
    }

    /**
     * Both the method and the inner block lock the same class monitor, so at most one instance is
     * ever created.
     */
    public static synchronized NotificationExpandHistoryRouterReceiver getInstance() {
        NotificationExpandHistoryRouterReceiver notificationExpandHistoryRouterReceiver;
        synchronized (NotificationExpandHistoryRouterReceiver.class) {
            if (mReceiver == null) {
                mReceiver = new NotificationExpandHistoryRouterReceiver();
            }
            notificationExpandHistoryRouterReceiver = mReceiver;
        }
        return notificationExpandHistoryRouterReceiver;
    }

    public void onSyncReceive(Context context, Intent intent) {
        if (intent != null && "cmsecurity.notimanager.local_broadcast_permanent_click_intent".equals(intent.getAction())) {
            gotoExpandActivity(context);
            if (DeviceUtils.isNewlyNotifyRequired()) {
                NotificationInterceptPermanentReceiver.sendBroadCastNewlyNotify();
            }
        }
    }

    public void gotoExpandActivity(Context context) {
        boolean isTopActivity = true;
        // The application context is used to build the intent, and NEW_TASK is set in both
        // branches because the caller may be a non-activity context.
        Intent dispatchIntent = new Intent(MobileDubaApplication.getInstance().getApplicationContext(), NotifExpandActivity.class);
        String packageName = context.getPackageName();
        String activityName = NotifExpandActivity.class.getName();
        ComponentName componentName = NotificationInterceptUtils.getTopActivity(context);
        // The package must match exactly, while the class name is compared case-insensitively. A
        // null top component counts as not on top.
        if (componentName == null || !packageName.equals(componentName.getPackageName()) || !activityName.equalsIgnoreCase(componentName.getClassName())) {
            isTopActivity = false;
        }
        // FLAG_ACTIVITY_CLEAR_TASK is added so the task is cleared first whenever the box is not
        // already showing.
        if (isTopActivity) {
            dispatchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            dispatchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        ActivityStarter.startActivitySafely(context, dispatchIntent);
    }
}
