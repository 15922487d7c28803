/*
 * Negative button of the intro dialog. It applies the change that AppItemClickListener deferred to
 * host.selectedItem, then closes the dialog.
 */
package ks.cm.antivirus.applock.main.ui;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    private final AppLockMainFragment host;

    DialogDismissClickListener(AppLockMainFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View arg0) {
        if (host.selectedItem != null) {
            int itemCount = host.selectedItem
                .getCount();
            // Count 5 goes through toggleItem(); counts 0 and 2 go through lockItem(). Any other
            // count, or a null selectedItem, only closes the dialog. Clearing selectedItem stops a
            // second click from repeating the change.
            if (itemCount ==
                    5) {
                host.toggleItem(host.selectedItem);
                host.selectedItem = null;
                host.appAdapter.notifyDataSetChanged();
            } else if (itemCount == 0 || itemCount == 2) {
                host.lockItem(host.selectedItem);
                host.selectedItem = null;
                host.appAdapter.notifyDataSetChanged();
            }
        }
        host.dismissDialog();
    }
}
