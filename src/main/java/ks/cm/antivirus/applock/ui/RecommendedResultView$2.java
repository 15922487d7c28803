package ks.cm.antivirus.applock.ui;

import android.animation.ValueAnimator;

/**
 * Pops the badge in uniformly; the overshoot takes the scale briefly past 1.
 */
class RecommendedResultView$2 implements ValueAnimator.AnimatorUpdateListener {
	final RecommendedResultView	owner;
	
	RecommendedResultView$2(RecommendedResultView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float scale = (Float) animation.getAnimatedValue();
		owner.badgeView.setScaleX(scale);
		owner.badgeView.setScaleY(scale);
	}
}
