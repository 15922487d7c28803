/*
 * Negative button of the disable dialog. It closes the dialog and reports, leaving all
 * notification prefs as they were.
 */
package ks.cm.antivirus.applock.main.ui;

import android.view.View;

class DialogSettingsClickListener implements View.OnClickListener {
    private final AppLockMainFragment host;
    
    DialogSettingsClickListener(AppLockMainFragment host) {
        this.host = host;
    }
    
    @Override
    public void onClick(View v) {
        host.dismissDialog();
        NotificationUtils.reportEvent(
                2,
                3);
    }
}
