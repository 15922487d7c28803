/*
 * Negative button of showPackageDialog(). It closes the dialog and reports the decline with the
 * same type the dialog was opened with.
 */
package ks.cm.antivirus.applock.main.ui;

import android.view.View;

class DialogRetryClickListener implements View.OnClickListener {
    private final AppLockMainFragment host;
    private final int index;

    DialogRetryClickListener(AppLockMainFragment host, int index) {
        this.host = host;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        host.dismissDialog();
        NotificationUtils.reportEvent(
                3,
                index);
    }
}
