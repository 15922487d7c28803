/*
 * Caches the views of one notification row: frame, icon and its container, title, subtitle, action
 * area and text, and the top and bottom dividers.
 */
package ks.cm.antivirus.notification.intercept.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NotifViewHolder {
    NotificationFrameLayout notificationLayout;
    FrameLayout iconContainer;
    ImageView iconView;
    LinearLayout contentLayout;
    TextView titleView;
    TextView subtitleView;
    LinearLayout actionLayout;
    TextView actionText;
    View topDivider;
    View bottomDivider;
}
