package ks.cm.antivirus.applock.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The title was set to scaleX 0 on inflate; this restores it so the alpha fade is visible.
 */
class RecommendedResultView$3 extends AnimatorListenerAdapter {
	final RecommendedResultView	owner;
	
	RecommendedResultView$3(RecommendedResultView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAnimationStart(Animator animation) {
		owner.titleView.setScaleX(1F);
	}
}
