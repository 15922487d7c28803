/*
 * Attaches the tip view to the fragment's root 500 ms into onResume(). HideTipRunnable removes it
 * later.
 */
package ks.cm.antivirus.applock.main.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.main.MobileDubaApplication;

class ShowTipRunnable implements Runnable {
    private final AppLockMainFragment host;

    ShowTipRunnable(AppLockMainFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Inflated once with the root as parent but not attached, so it gets the root's layout
        // params, and it is reused until HideTipRunnable clears tipView.
        if (host.tipView == null) {
            host.tipView = LayoutInflater
                    .from(MobileDubaApplication.getInstance())
                    .inflate(R.layout.cr,
                            (ViewGroup)host.getView(),
                            false);
        }
        View view = host.tipView;
        try {
            if (view != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)host.tipView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.gravity = Gravity.RIGHT;
                    // Right-aligned with a top margin 31 px above the adapter's screen y; e.g. a
                    // screen y of 400 gives a margin of 369. Any exception here is swallowed and
                    // no tip shows.
                    layoutParams.setMargins(
                            0,
                            host.appAdapter.getScreenY() - 31,
                            0, 0);
                    host.tipView.setLayoutParams(layoutParams);
                }
                Animation anim = AnimationUtils
                        .loadAnimation(host.getActivity(), R.anim.a_);
                host.tipView.setAnimation(anim);
                if (layoutParams != null) {
                    ((ViewGroup)host.getView()).addView(host.tipView, layoutParams);
                } else {
                    ((ViewGroup)host.getView()).addView(host.tipView);
                }
            }
        } catch (Exception e) {
        }
    }
}
