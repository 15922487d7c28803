/*
 * Refresh callback given to appAdapter. It opens the notification dialog that fits the current
 * state.
 */
package ks.cm.antivirus.applock.main.ui;

import android.text.TextUtils;

class RefreshCallback implements Refreshable {
    private final AppLockMainFragment host;

    RefreshCallback(AppLockMainFragment host)
    {
        this.host = host;
    }

    @Override
    public void refresh() {
        // With the feature on, the disable dialog opens without clearing the hide list. Without
        // listener access, a type 2 package dialog opens for the selected package, or nothing if
        // none is selected. Otherwise handleTap() decides.
        if (!NotificationUtils.isNotificationFeatureEnabled())
        {
            if (!NotificationUtils.isNotificationListenerEnabled())
            {
                String selectPkg = host.appAdapter.getSelectedPackage();
                if (!TextUtils.isEmpty(selectPkg))
                {
                    host.showPackageDialog(null, selectPkg, 2);
                }
            }
            else
            {
                host.handleTap(null);
            }
        }
        else
        {
            host.showDisableDialog(null, false);
        }
    }
}
