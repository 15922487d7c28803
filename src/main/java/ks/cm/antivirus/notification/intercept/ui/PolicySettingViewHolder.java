/*
 * Caches the views of one policy-setting row: icon, title, summary, description, keyword and count
 * labels, dividers, switch parts, empty, footer and hint views. It also holds a fixed reference to
 * the owning NotificationPolicySettingActivity.
 */
package ks.cm.antivirus.notification.intercept.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class PolicySettingViewHolder {
    ImageView iconView;
    TextView titleView;
    TextView summaryView;
    TextView descriptionView;
    View topDivider;
    View bottomDivider;
    LinearLayout contentLayout;
    TextView keywordView;
    TextView             countView;
    /**
     * Set only by the constructor; every other field is filled by the code that inflates the row.
     */
    final NotificationPolicySettingActivity activity;

    PolicySettingViewHolder(NotificationPolicySettingActivity activity_) {
        activity = activity_;
    }

    View       leftDivider;
    View       rightDivider;
    View       switchContainer;
    TextView   switchLabel;
    TextView   switchStatus;
    TextView   emptyView;
    TextView   actionText;
    View       footerView;
    TextView   hintView;
}
