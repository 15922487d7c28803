/*
 * Trampoline opened from a priority notification. It drops the notified id, reports the tap, fires
 * the original PendingIntent from the extras, and hands the package's still-active notifications
 * to the interceptor's removal handler. Then it finishes at once.
 */
package ks.cm.antivirus.notification.intercept.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.Window;

import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.notification.intercept.dispatch.NotificationInterceptor2;
import ks.cm.antivirus.notification.intercept.report.PriorityNotiReport;

public class PriorityNotificationRedirectActivity extends KsBaseActivity {
    private static final String TAG = "PriorityNotificationRedirectActivity";
    public static final String PRIORITY_NOTIFICATION_PACKAGENAME = "priority_notification_pkg_name";
    public static final String PRIORITY_NOTIFICATION_ID = "priority_notification_id";
    public static final String ORIGINAL_PENDING_INTENT_KEY = "original_pending_intent";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The original PendingIntent is read before anything else, because both the report and the
        // send depend on it.
        PendingIntent pintent = (PendingIntent) intent.getParcelableExtra(ORIGINAL_PENDING_INTENT_KEY);
        int matchType = intent.getIntExtra("priority_match_type", 0);
        int id = intent.getIntExtra(PRIORITY_NOTIFICATION_ID, -1);
        // An id of -1 means the extra was absent, so no id is removed from PriorityNotifier.
        if (id != -1) {
            PriorityNotifier.removeNotifiedId(id);
        }

        // Match type 0 maps to trigger 2 and every other value maps to 5. For example, a missing
        // extra defaults to 0 and reports 2, while type 1 reports 5.
        int triggerType = matchType == 0 ? 2 : 5;
        PriorityNotiReport reporter = new PriorityNotiReport((byte) triggerType, pintent.getCreatorPackage());
        reporter.send();
        try {
            // A cancelled PendingIntent is only logged. The cleanup and finish still run.
            pintent.send();
        } catch (PendingIntent.CanceledException ce) {
            ce.printStackTrace();
        }
        String pkg = intent.getStringExtra(PRIORITY_NOTIFICATION_PACKAGENAME);
        if (!TextUtils.isEmpty(pkg)) {
            StatusBarNotification[] noties = null;
            try {
                // A SecurityException while reading active notifications is swallowed and leaves
                // the array null, which skips the cleanup.
                noties = NotificationInterceptor2.getInstance().getActiveNotifications();
            } catch (SecurityException ex) {
                // Ignores sec ex.
            }
            if (noties != null) {
                final int length = noties.length;
                for (int i = 0; i < length; ++i) {
                    StatusBarNotification noti = noties[i];
                    // Every active notification whose package equals the extra, compared
                    // case-sensitively, goes to onNotificationRemoved.
                    if (noti.getPackageName().equals(pkg)) {
                        NotificationInterceptor2.getInstance().onNotificationRemoved(noti);
                    }
                }
            }
        }
        // Finishes once the intent has been handled, so the redirect never stays on screen.
        finish();
    }
}
