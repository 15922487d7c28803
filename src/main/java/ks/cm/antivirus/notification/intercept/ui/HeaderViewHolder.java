/*
 * Caches a group header row's title view with its owning settings activity; the list adapter
 * stores it as the row's tag so recycled header views skip the view lookup.
 */
package ks.cm.antivirus.notification.intercept.ui;

import ks.cm.antivirus.common.ui.TypefacedTextView;

class HeaderViewHolder {
    final NotificationPolicySettingActivity activity;
    TypefacedTextView titleView;

    HeaderViewHolder(NotificationPolicySettingActivity _activity) {
        activity = _activity;
    }
}
