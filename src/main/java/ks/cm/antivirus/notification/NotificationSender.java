/*
 * Posts the content under one fixed id at maximum priority. After content.duration seconds it
 * cancels the notification on the main thread and tells the dismiss listener.
 */
package ks.cm.antivirus.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.headsup.notification.DismissType;

/**
 * Shows a NotificationContent as a heads-up notification that goes away by itself after its
 * duration.
 */
public class NotificationSender {
    /**
     * Each send reuses this id, so a newer notification replaces one that is still shown.
     */
    private static final int NOTIFY_ID = 9004;

    public static void send(Context context, final NotificationContent content) {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(context)
                .setContentTitle(content.title)
                .setContentText(content.content)
                .setSmallIcon(content.iconResId)
                .setContentIntent(content.contentIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .build();
        nm.notify(NOTIFY_ID, notification);
        // The main-looper handler lets send run on any thread. A duration of 5 waits 5000 ms, and
        // 0 cancels on the next main-loop pass.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                nm.cancel(NOTIFY_ID);
                // The listener hears AUTO_DISMISS even when a tap has already removed the
                // notification through auto-cancel.
                if (content.dismissListener != null) {
                    content.dismissListener.onDismiss(DismissType.AUTO_DISMISS);
                }
            }
        }, content.duration * 1000L);
    }
}
