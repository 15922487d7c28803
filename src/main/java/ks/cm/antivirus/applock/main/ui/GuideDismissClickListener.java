/*
 * Negative button of the guide dialog. It closes the dialog, reports, and switches the
 * notification status pref off when no hide list is saved, the same rule as clearSearchIfEmpty().
 */
package ks.cm.antivirus.applock.main.ui;

import android.text.TextUtils;
import android.view.View;

import ks.cm.antivirus.applock.util.AppLockPrefs;

class GuideDismissClickListener implements View.OnClickListener {
    private final AppLockMainFragment host;

    GuideDismissClickListener(AppLockMainFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.dismissDialog();
        NotificationUtils.reportEvent(
                3,
                8);
        if (TextUtils.isEmpty(AppLockPrefs.getInstance().getMainHidePrivateChatAppList())) {
            AppLockPrefs.getInstance().setNotiAcceStatus(false);
        }
    }
}
