package ks.cm.antivirus.guide;

import android.content.DialogInterface;

class GuideInstallCmDialog$10 implements DialogInterface.OnDismissListener {

    final GuideInstallCmDialog dialog;
    
    GuideInstallCmDialog$10(GuideInstallCmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only a dismissal not caused by a button (back or outside touch) finishes here. Buttons
        // clear isBack and finish the activity themselves.
        if (this.dialog.isBack) {
            this.dialog.pressHome = false;
            this.dialog.finish();
        }
    }

}
