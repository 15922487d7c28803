/*
 * Main-thread handler for the host fragment. It applies debounced filters and installs the loaded
 * app list, then runs the one-off scroll and promotion steps.
 */
package ks.cm.antivirus.applock.main.ui;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class UiHandler extends Handler {
    final AppLockMainFragment host;
    
    UiHandler(AppLockMainFragment host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        // Drops the message when isAdded() is false, isDetached() is true or getView() returns
        // null, since both cases below touch views.
        if (!host.isAdded() ||
                host.isDetached() || host.getView() == null) {
            return;
        }
        switch (msg.what) {
            case AppLockMainFragment.MSG_FILTER:
                if (host.appAdapter != null) {
                    host.appAdapter.applyFilter(String.valueOf(msg.obj));                    
                }
                break;
            case AppLockMainFragment.MSG_APP_LIST:
                // hideLoading() also rebuilds the banner, so permissionState below reflects this
                // load.
                host.hideLoading();
                host.showExtraToast();
                ArrayList
                    result = (ArrayList)msg.obj;
                host.appAdapter
                    .setItems(
                    result,
                    host.permissionState != AppLockMainFragment.PERMISSION_STATE_NULL);
                // The filter is reapplied after setItems() so an active search keyword still holds
                // on the new data.
                host.appAdapter.reapplyFilter();
                host.appAdapter.notifyDataSetChanged();

                if (host.scrollPending) {
                    // Example: a normal start index of 3 scrolls to row 2, while 0 stays at row 0.
                    host.appList
                        .setSelectionFromTop(host.appAdapter.getNormalStartIndex() == 0 ?
                                host.appAdapter.getNormalStartIndex() : host.appAdapter.getNormalStartIndex() - 1,
                                0);
                }
                if (host.scrollToTopPending) {
                    // Delayed 50 ms and passed this handler; ScrollToSelectedTask reaches the
                    // fragment through it.
                    host.uiHandler.postDelayed(
                            new ScrollToSelectedTask(this),
                            50L);
                    host.scrollToTopPending = false;
                }
                // Runs after every list load and shows at most one of the tip, package or vault
                // dialogs.
                host.maybeShowVaultAd();
                break;
        }
    }
}
