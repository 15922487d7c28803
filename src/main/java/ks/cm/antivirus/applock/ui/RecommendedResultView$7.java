package ks.cm.antivirus.applock.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Nulling enterAnimator lets skipAnimation and draw() see that nothing is running. The end event
 * is then forwarded to the external listener.
 */
class RecommendedResultView$7 extends AnimatorListenerAdapter {
	final RecommendedResultView	owner;
	
	RecommendedResultView$7(RecommendedResultView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		owner.animationFinished = true;
		owner.enterAnimator.removeAllListeners();
		owner.enterAnimator = null;
		if (owner.animationListener != null) {
			owner.animationListener.onAnimationEnd(animation);
		}
	}
}
