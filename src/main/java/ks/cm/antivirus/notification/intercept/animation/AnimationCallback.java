/*
 * Signals that ListItemAnimator has finished animating the visible list rows.
 */
package ks.cm.antivirus.notification.intercept.animation;

public interface AnimationCallback {
	public void onFinished();
}
