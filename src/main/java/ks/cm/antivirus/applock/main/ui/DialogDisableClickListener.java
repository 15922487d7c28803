/*
 * Confirm button of the dialog from showDisableDialog(). It closes the dialog, switches the
 * notification status pref off, shows a toast and redraws the list.
 */
package ks.cm.antivirus.applock.main.ui;

import android.view.View;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.util.AppLockPrefs;

class DialogDisableClickListener implements View.OnClickListener {
    private final AppLockMainFragment host;
    private final View view;
    private final boolean resetView;
    
    DialogDisableClickListener(
            AppLockMainFragment host,
            View view,
            boolean resetView) {
        this.host = host;
        this.view = view;
        this.resetView = resetView;
    }
    
    @Override
    public void onClick(View v) {
        host.dismissDialog();
        NotificationUtils.reportEvent(
                3,
                3);
        // view is null when opened from RefreshCallback or GuideEnableClickListener; then no row
        // is redrawn directly.
        if (view != null) {
            host.updateItemState(view, false);
        }
        AppLockPrefs.getInstance()
            .setNotiAcceStatus(false);
        // resetView is true from GuideEnableClickListener and false from RefreshCallback; only the
        // former wipes the saved hide list.
        if (resetView)
        {
            AppLockPrefs.getInstance().setMainHidePrivateChatAppList("");
        }
        host.showToast(host.getActivity().getString(R.string.y3));
        host.appAdapter.notifyDataSetChanged();
    }
}
