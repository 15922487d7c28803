/*
 * ValueAnimator subclass that holds an array of Particles and paints them as filled circles.
 * drawParticles, called from the draw thread with a progress value, updates each particle's
 * position, radius and alpha and draws only the visible ones. While the animator is not started it
 * draws nothing and returns false.
 */
package ks.cm.antivirus.notification.intercept.explosion;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.alterel.security.util.ViewUtils;

import ks.cm.antivirus.main.MobileDubaApplication;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ParticleAnimator extends ValueAnimator {

    static long duration = 1024;

    private static final Interpolator interpolator = new AccelerateInterpolator(
            0.6f);

    private Particle[] particles;

    private Paint paint;
    private View targetView;
    /**
     * Radius and stroke limits are dp values converted once to pixels when the class loads, using
     * the application context.
     */
    private static final float minRadius = ViewUtils.dpToPx(MobileDubaApplication.getInstance(), 5f);
    private static final float maxRadius = ViewUtils.dpToPx(MobileDubaApplication.getInstance(), 20f);
    static final float strokeWidth = ViewUtils.dpToPx(MobileDubaApplication.getInstance(), 2);
    private static final float minStrokeWidth = ViewUtils.dpToPx(MobileDubaApplication.getInstance(), 1);

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public boolean drawParticles(Canvas canvas, float progress) {
        if (isStarted()) {
            for (Particle p : particles) {
                p.update(progress);

                if (p.alpha > 0) {
                    paint.setColor(p.color);
                    // The particle's alpha scales the color's own alpha; for example, 255 at 0.5
                    // gives 127 after truncation.
                    paint.setAlpha((int) (Color.alpha(p.color) * p.alpha));
                    canvas.drawCircle(p.x, p.y, p.radius, paint);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void start() {
        super.start();
        if (targetView != null) {
            // After starting, asks the target view, if one is set, to redraw; postInvalidate may
            // be called from any thread.
            targetView.postInvalidate();
        }
    }

}
