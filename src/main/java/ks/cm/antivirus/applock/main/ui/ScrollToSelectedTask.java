/*
 * Scrolls the app list so the selected row sits one row below the top, offset by dimension cf.
 */
package ks.cm.antivirus.applock.main.ui;

import com.cmsecurity.notimanager.R;

class ScrollToSelectedTask implements Runnable {
    private final UiHandler host;

    ScrollToSelectedTask(UiHandler host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (host.host.isAdded()) {
            // Example: a selected position of 5 scrolls to row 4, while 0 or 1 scrolls to row 0.
            // The isAdded() check skips the scroll if the fragment left during the 50 ms delay.
            host.host.appList.setSelectionFromTop(
                    host.host.appAdapter.getSelectedPosition() <= 1 ? 0 : host.host.appAdapter.getSelectedPosition() - 1,
                    (int)(host.host.getResources().getDimension(R.dimen.cf)));
        }
    }
}
