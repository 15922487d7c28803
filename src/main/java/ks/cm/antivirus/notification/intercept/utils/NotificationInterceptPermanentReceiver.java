/*
 * Connects local broadcasts to the permanent intercept notification. onAsyncReceive reacts only to
 * the 'newly' action, asking PermanentNotificationManager for a silent refresh, and the two static
 * senders post that same action through LocalBroadcastUtils. initExpandHistoryRouter registers the
 * click router on the application context, then flushes intercepted records and refreshes.
 * uninitExpandHistoryRouter undoes the registration and clears the shared static reference.
 */
package ks.cm.antivirus.notification.intercept.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alterel.security.CmsBaseReceiver;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.intercept.dispatch.InterceptManager;
import ks.cm.antivirus.notification.intercept.dispatch.NotificationInterceptor2;
import ks.cm.antivirus.notification.intercept.ui.NotificationExpandHistoryRouterReceiver;

public class NotificationInterceptPermanentReceiver extends CmsBaseReceiver {
    private static final String                      TAG                                   = "NotificationInterceptPermanentReceiver";
    public static final String                       INTENT_START_FUNCTION_SERVICE         = "intent_start_function_service";
    public static final String                       INTENT_START_PREFETCH_SETTING         = "intent_start_prefetch_setting";
    public static final String                       INTENT_START_PREFETCH_UPDATE          = "intent_start_prefetch_update";
    /**
     * Set by initExpandHistoryRouter and cleared by uninitExpandHistoryRouter. Null means there is
     * no registration to undo.
     */
    private static NotificationExpandHistoryRouterReceiver s_notificationExpandHistoryRouterReceive = null;

    @Override
    public void onAsyncReceive(Context context, Intent intent) {
        // The do/while(false) lets each failed check break straight to the end instead of nesting
        // returns.
        do {
            if (intent == null) {
                break;
            }

            String intentAction = intent.getAction();
            if (intentAction == null || !intentAction
                    .equals("cmsecurity.notimanager.local_broadcast_notification_intercept_newly")) {
                break;
            }

            // In main mode a silent refresh only updates a notification that is already shown. In
            // defend mode it always pushes.
            PermanentNotificationManager.getInstance().refreshSilently();
        } while (false);
    }

    /**
     * No broadcast is sent; NotificationInterceptor2 is stopped directly on the calling thread.
     */
    public static void sendBrodCastCancelPermanentNotify() {
        NotificationInterceptor2 interceptor = NotificationInterceptor2.getInstance();
        interceptor.stop();
    }

    public static void sendBroadCastNewlyNotify() {
        Intent intent = new Intent("cmsecurity.notimanager.local_broadcast_notification_intercept_newly");
        LocalBroadcastUtils.sendLocalBroadcast(intent);
    }

    /**
     * Sends the same action as sendBroadCastNewlyNotify, so both lead to the same silent refresh
     * in any receiver registered for it.
     */
    public static void sendBroadCastNoPermanentNotify() {
        Intent intent = new Intent("cmsecurity.notimanager.local_broadcast_notification_intercept_newly");
        LocalBroadcastUtils.sendLocalBroadcast(intent);
    }

    public static void initExpandHistoryRouter() {
        s_notificationExpandHistoryRouterReceive = NotificationExpandHistoryRouterReceiver.getInstance();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("cmsecurity.notimanager.local_broadcast_permanent_click_intent");
        try {
            // Registration failures are swallowed, and the flush and refresh below still run.
            MobileDubaApplication.getInstance().getApplicationContext()
                    .registerReceiver(s_notificationExpandHistoryRouterReceive, filter2);
        } catch (Exception e) {
        }
        // Records are flushed first so that refreshSilently reads them afterwards through
        // InterceptManager.getRecords.
        InterceptManager.getInstance().flush();
        PermanentNotificationManager.getInstance().refreshSilently();
    }

    public static void uninitExpandHistoryRouter() {
        // Without a prior init the reference is null and nothing happens. Unregister errors are
        // ignored, and the reference is cleared either way.
        if (s_notificationExpandHistoryRouterReceive != null) {
            try {
                MobileDubaApplication.getInstance().getApplicationContext()
                        .unregisterReceiver(s_notificationExpandHistoryRouterReceive);
            } catch (Exception e) {
            }
            s_notificationExpandHistoryRouterReceive = null;
        }
    }
}
