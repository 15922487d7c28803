package ks.cm.antivirus.applock.main.ui;

import android.view.View;

import ks.cm.antivirus.report.LollipopReport;

/**
 * Positive button of the tip dialog from showAppLockTip(). It closes the dialog, reports, and
 * opens the usage settings through openPage(8, 9).
 */
class VaultAdClickListener implements View.OnClickListener {
    private final AppLockMainFragment host;
    
    VaultAdClickListener(AppLockMainFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.dismissStyledDialog();
        LollipopReport item =
                new LollipopReport(2, 9, 1);
        item.report();
        host.openPage(8,
                9);
    }
}
