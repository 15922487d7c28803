package ks.cm.antivirus.applock.util;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener that, when the animation ends, runs an optional callback and then sets the
 * target VISIBLE or GONE; hiding uses GONE, so the view also gives up its layout space.
 */
final class AnimationEndListener implements Animation.AnimationListener {
	final Runnable onEnd;
	final View target;
	final boolean visibleAtEnd;

	AnimationEndListener(Runnable onEnd, View target, boolean visibleAtEnd) {
		this.onEnd = onEnd;
		this.target = target;
		this.visibleAtEnd = visibleAtEnd;
	}

	public void onAnimationStart(Animation p1) {
	}

	public void onAnimationRepeat(Animation p1) {
	}

	public void onAnimationEnd(Animation p1) {
		// The callback runs before the visibility change, so it still sees the view as it was
		// during the animation.
		if (onEnd != null) onEnd.run();
		if (target != null) target.setVisibility(visibleAtEnd ? View.VISIBLE : View.GONE);
	}
}
