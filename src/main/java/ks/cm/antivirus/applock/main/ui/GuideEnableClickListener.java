/*
 * Positive button of the guide dialog. It saves the picked packages when there are any, or offers
 * to switch the feature off when nothing is picked and the feature is on.
 */
package ks.cm.antivirus.applock.main.ui;

import android.view.View;

class GuideEnableClickListener implements View.OnClickListener {
    private final AppLockMainFragment host;
    private final boolean resetView;
    
    GuideEnableClickListener(AppLockMainFragment host, boolean resetView) {
        this.host = host;
        this.resetView = resetView;
    }

    @Override
    public void onClick(View view) {
        host.dismissDialog();
        NotificationUtils.reportEvent(2,
                8);
        // guideAdapter is checked for null because GuideDismissListener clears it when the dialog
        // closes. resetView true also runs the confirm step with no row view.
        if (host.guideAdapter != null && host.guideAdapter.hasSelectedItems()) {
            if (resetView) {
                host.confirmEnableWithView(null);
            }
            host.guideAdapter.saveSelection(true);
            host.appAdapter.notifyDataSetChanged();
        } else if (NotificationUtils.isNotificationFeatureEnabled()) {
            // resetView true makes the disable dialog also wipe the saved hide list if confirmed.
            host.showDisableDialog(null, true);
        }
    }
}
