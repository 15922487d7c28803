/*
 * Animates the view tx of the intro dialog once it is shown.
 */
package ks.cm.antivirus.applock.main.ui;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;

import com.cmsecurity.notimanager.R;

class DialogShowListener implements DialogInterface.OnShowListener {
    private final AppLockMainFragment host;
    private final View view;
    
    DialogShowListener(AppLockMainFragment host, View view) {
        this.host = host;
        this.view = view;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // With AnimationSet(false) each child keeps its own interpolator. Alpha values multiply:
        // tx fades to 0.9 within 100 ms, then a 900 ms fade-out starts 150 ms in. The set waits
        // 300 ms, and fill-after leaves tx at 0.9 × 0, that is, invisible.
        AnimationSet set = new AnimationSet(false);
        Animation an1 = new AlphaAnimation(0, 0.9f);

        an1.setDuration(100);
        an1.setInterpolator(new AccelerateInterpolator(1));
        an1.setFillAfter(true);
        Animation an2 = new AlphaAnimation(1, 0);
        an2.setStartOffset(150L);
        an2.setDuration(900L);
        an2.setInterpolator(new DecelerateInterpolator(1));

        set.addAnimation(an1);
        set.addAnimation(an2);
        View strings =
                view.findViewById(
                        R.id.tx);
        set.setStartOffset(300L);
        set.setFillAfter(true);
        strings.startAnimation(set);
    }
};
