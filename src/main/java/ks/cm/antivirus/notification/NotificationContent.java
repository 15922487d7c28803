package ks.cm.antivirus.notification;

import android.app.PendingIntent;
import android.view.View;

import com.headsup.notification.OnDismissListener;

/**
 * What NotificationSender shows: texts, icon, the heads-up view, its tap intent and how many
 * seconds it stays.
 */
public class NotificationContent {
    public String title;
    public String content;
    public int iconResId;
    public View customView;
    public PendingIntent contentIntent;
    /** Seconds. */
    public long duration;
    public OnDismissListener dismissListener;
}
