package ks.cm.antivirus.notification.intercept.ui;

import android.view.View;

import ks.cm.antivirus.common.ui.CommonDialog;

/**
 * The dialog's positive button only closes the dialog; the activity reference is not used.
 */
class NotifExpandActivity$1 implements View.OnClickListener {
    final NotifExpandActivity activity;
    final CommonDialog dialog;

    NotifExpandActivity$1(NotifExpandActivity notifExpandActivity, CommonDialog commonDialog) {
        this.activity = notifExpandActivity;
        this.dialog = commonDialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
