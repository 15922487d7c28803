package ks.cm.antivirus.applock.main.ui;

import android.view.View;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.service.AppLockNotificationHandler;
import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.launcher.MainUiRouteChecker;

/**
 * Confirm button of showPackageDialog(). Without notification listener access, it prepares the
 * return trip and opens notification settings; with access, it enables hiding at once.
 */
class PackageDialogConfirmListener implements View.OnClickListener {
    private final AppLockMainFragment host;
    private final int position;
    private final View anchorView;
    
    PackageDialogConfirmListener(AppLockMainFragment host, int position, View anchorView) {
        this.host = host;
        this.position = position;
        this.anchorView = anchorView;
    }
    
    @Override
    public void onClick(View arg0) {
        host.dismissDialog();
        NotificationUtils.reportEvent(
                2,
                position);
        // Before leaving: if com.android.settings is locked, the lock service skips it once. The
        // hiding flag is set for onResume() to pick up, and the type is stored in verifyType. The
        // ReloadIntentHandler route is started before the settings screen opens.
        if (!NotificationUtils
                .isNotificationListenerEnabled())
        {
            if (AppLockPrefs
                    .getInstance().getLockedPackageList()
                    .contains(
                            "com.android.settings"))
            {
                LockServiceClient
                        .ignorePackageOnce(
                                "com.android.settings");
            }
            NotificationUtils.setHidingEnabled(true);
            AppLockMainFragment.verifyType = this.position;
            MainUiRouteChecker
                    .launch(
                            ReloadIntentHandler.class,
                            null);
            NotificationUtils
                    .openNotificationSettings();
        } else {
            // Same effect as confirmEnableWithView(), plus starting the notification listener;
            // anchorView may be null.
            AppLockNotificationHandler
                    .startListening(host.getActivity());
            if (anchorView != null) {
                host.updateItemState(anchorView,
                        true);
            }
            host.appAdapter
                    .notifyDataSetChanged();
            AppLockPrefs
                    .getInstance()
                    .setNotiAcceStatus(true);

            host.showToast(host.getString(R.string.ix));
        }
    }
}
