package ks.cm.antivirus.applock.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Restores the summary width at start and pins its final position at end.
 */
class RecommendedResultView$4 extends AnimatorListenerAdapter {
	final RecommendedResultView	owner;
	
	RecommendedResultView$4(RecommendedResultView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAnimationStart(Animator animation) {
		owner.summaryView.setScaleX(1F);
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		owner.summaryView.setTranslationY(0F);
	}
}
