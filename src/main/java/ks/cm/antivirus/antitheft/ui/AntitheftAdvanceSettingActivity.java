/*
 * Activity holding the helpers the deactivation flow calls: it clears the anti-theft preferences
 * kept on the device, sends report events and shows a one-button failure dialog.
 * mDeactiveProcessDialog is package-visible so code in this package can hold the progress dialog.
 */
package ks.cm.antivirus.antitheft.ui;

import android.app.Activity;
import android.view.View;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.antitheft.report.AntitheftReporter;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.main.GlobalPref;

/**
 * The anti-theft advanced settings, where anti-theft is deactivated; DeactiveCallback finishes the
 * deactivation here.
 */
public class AntitheftAdvanceSettingActivity extends Activity {
    CommonDialog mDeactiveProcessDialog;

    /** Clears the anti-theft account and registration kept on this device. */
    void cleanLocalData() {
        // Empty strings are written, which is also what GcmRegIdHandler stores when a null id
        // arrives.
        GlobalPref.getInstance().setAntiThiefGcmRegid("");
        GlobalPref.getInstance().setAntiThiefGcmEmail("");
        GlobalPref.getInstance().setOriginAntitheftUser(false);
    }

    void doReport(int action) {
        AntitheftReporter.getInstance().report(action);
    }

    void showDeactiveFailedDialog() {
        // The dialog is final so the button's listener can dismiss this same instance.
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitleText(R.string.pl);
        dialog.setPositiveButton(R.string.a9q, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
