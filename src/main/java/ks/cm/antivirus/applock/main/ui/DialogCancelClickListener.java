/*
 * Positive button of the intro dialog from openAppLockIntro(). It closes the dialog and reports,
 * leaving selectedItem untouched so no toggle happens.
 */
package ks.cm.antivirus.applock.main.ui;

import android.view.View;

import ks.cm.antivirus.applock.util.AppLockReporter;

class DialogCancelClickListener implements View.OnClickListener {
    private final AppLockMainFragment host;
    
    DialogCancelClickListener(AppLockMainFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View arg0) {
        host.dismissDialog();
        AppLockReporter.reportAppLock(1,
                49,
                1);
    }
}
