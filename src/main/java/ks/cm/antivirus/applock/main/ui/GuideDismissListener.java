/*
 * Runs on any close of the guide dialog and drops the guide list, adapter and empty view, so later
 * taps and clicks that read them find null.
 */
package ks.cm.antivirus.applock.main.ui;

import android.content.DialogInterface;

class GuideDismissListener implements DialogInterface.OnDismissListener {
    private final AppLockMainFragment host;

    GuideDismissListener(AppLockMainFragment host) {
        this.host = host;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        host.guideEmptyView = null;
        host.guideAdapter = null;
        host.guideList = null;
    }
}
