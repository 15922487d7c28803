package ks.cm.antivirus.applock.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Starts a show or hide animation on a view; AnimationEndListener sets the final visibility and
 * runs the callback.
 */
public class ViewAnimHelper {
	public static void animateVisibility(View target, boolean visible,
			Runnable onEnd) {
		if (target != null) {
			// The view is made visible first so that a hide animation can be seen; R.anim.z is
			// used to show and R.anim.a3 to hide.
			if (target != null) target.setVisibility(View.VISIBLE);
			int animResId = visible ? R.anim.z : R.anim.a3;
			Animation anim = AnimationUtils.loadAnimation(MobileDubaApplication.getInstance(), animResId);
			Animation.AnimationListener listener = new AnimationEndListener(onEnd, target, visible);
			anim.setAnimationListener(listener);
			target.startAnimation(anim);
		}
	}
}
