package ks.cm.antivirus.applock.main.ui;

import android.view.ViewGroup;

class HideTipRunnable implements Runnable {
    private final AppLockMainFragment host;

    HideTipRunnable(AppLockMainFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Removes the tip at the 3000 ms mark set in onResume(). Clearing tipView lets the next show
        // inflate a fresh one.
        if (host.tipView != null && host.getView() != null) {
            ((ViewGroup)host.getView()).removeView(host.tipView);
            host.tipView = null;
        }
    }
}
