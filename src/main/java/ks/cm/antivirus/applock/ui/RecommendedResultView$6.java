package ks.cm.antivirus.applock.ui;

import android.animation.ValueAnimator;

/**
 * Fraction 0 to 1 fades the badge and list out and moves contentView from centerOffset to
 * centerOffset - scrollRange. For example, 640 and 400 give 440 at half way.
 */
class RecommendedResultView$6 implements ValueAnimator.AnimatorUpdateListener {
	final RecommendedResultView	owner;
	
	RecommendedResultView$6(RecommendedResultView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float alpha = 1F - animation.getAnimatedFraction();
		owner.badgeView.setAlpha(alpha);
		owner.appListLayout.setAlpha(alpha);
		float offset = owner.centerOffset - animation.getAnimatedFraction() * owner.scrollRange;
		owner.contentView.setTranslationY(offset);
	}
}
