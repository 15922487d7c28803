package ks.cm.antivirus.applock.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

/**
 * Pins the final faded and scrolled state in case the last update frame stopped short of fraction
 * 1.
 */
class RecommendedResultView$5 extends AnimatorListenerAdapter {
	final RecommendedResultView	owner;
	final ObjectAnimator	animator;
	
	RecommendedResultView$5(RecommendedResultView owner, ObjectAnimator animator) {
		this.owner = owner;
		this.animator = animator;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		owner.badgeView.setAlpha(0F);
		owner.appListLayout.setAlpha(0F);
		owner.contentView.setTranslationY(owner.centerOffset - owner.scrollRange);
		animator.removeAllListeners();
	}
}
