package ks.cm.antivirus.applock.ui;

/**
 * Fallback start for the entry animation when no draw has happened within 1500 ms.
 */
class RecommendedResultView$1 implements Runnable {
	final RecommendedResultView	owner;
	
	RecommendedResultView$1(RecommendedResultView owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if (owner.enterAnimator != null && !owner.enterAnimator.isStarted()) {
			owner.enterAnimator.start();
		}
		owner.pendingStart = false;
	}
}
