/*
 * Draws a row of five dots and animates a wave across them. Each dot carries an integer offset
 * that advances by one every 70 ms, and that offset sets the dot's alpha and scale, so a dot
 * brightens and grows up to offset 5 and fades back by offset 9. startAnimation seeds staggered
 * offsets and posts animationRunnable on the first dot. The runnable steps every dot, reschedules
 * itself, and restarts the cycle once every offset reaches OFFSET_COMPLETED. Clearing animating,
 * as detaching does, makes the next run reset the dots and stop.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cmsecurity.notimanager.R;

public class PointProgress extends LinearLayout {

    private static final int OFFSET_INACTIVE = 0;
    private static final int OFFSET_TOTAL = 5;
    private static final int OFFSET_INTERVAL = 2;
    private static final int OFFSET_COMPLETED = 10; // OFFSET_TOTAL *
                                                    // OFFSET_INTERVAL
    ImageView[] points;
    /**
     * One offset per dot, parallel to points. Values below 0 mean the dot has not started yet, and
     * 10 or more mean it has finished this cycle.
     */
    int offsets[];
    private int animationDirection = 1;

    boolean animating = false;

    public PointProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPoints(context);
    }

    private void initPoints(Context context) {
        // add five points
        this.setOrientation(LinearLayout.HORIZONTAL);
        points = new ImageView[OFFSET_TOTAL];
        offsets = new int[OFFSET_TOTAL];
        for(int i = 0; i < OFFSET_TOTAL; i++) {
            points[i] = createPoint(context);
            addView(points[i]);
            offsets[i] = OFFSET_INACTIVE;
        }
    }

    private ImageView createPoint(Context context) {
        ImageView point = new ImageView(context);
        point.setImageResource(R.drawable.dw);
        point.setScaleType(ImageView.ScaleType.CENTER);
        int size = getResources().getDimensionPixelSize(R.dimen.f6);
        point.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        point.setAlpha(0.6f);
        return point;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(points[0] != null) {
            animating = false;
        }
    }
    /**
     * With direction 1 the seeds are 0, -2, -4, -6, -8, so each dot lags its left neighbour by two
     * ticks. The other branch gives -8, -6, -4, -2, 0, which runs the wave the other way. The last
     * dot to start needs 18 ticks to reach 10.
     */
    final void startAnimation() {
        animating = true;
        // stagger the starting offsets so the points animate one after another
        for(int i = 0; i < OFFSET_TOTAL; i++) {
            if (animationDirection == 1) {
                offsets[i] = (OFFSET_INACTIVE - i) * OFFSET_INTERVAL;
            }
            else {
                offsets[i] = (i - OFFSET_TOTAL + 1) * OFFSET_INTERVAL;
            }
        }
        points[0].post(animationRunnable);
    }

    Runnable animationRunnable = new Runnable() {
        public void run() {
            boolean completed = true;
            if(!animating) {
                resetAnimation();
                return;
            }
            else {
                for(int i = 0; i < OFFSET_TOTAL; i++) {
                    stepPoint(i);
                    if(offsets[i] < OFFSET_COMPLETED) {
                        completed = false;
                    }
                }
                // restart once every point has passed the last offset
                if(completed) {
                    startAnimation();
                }
                else {
                    points[0].postDelayed(animationRunnable, 70);
                }
            }
        }
    };

    public void resetAnimation() {
        // Pending ticks are removed first so a queued step cannot re-apply a scale or alpha after
        // the reset.
        points[0].removeCallbacks(animationRunnable);
        for(int i = 0; i < OFFSET_TOTAL; i++) {
            points[i].setImageResource(R.drawable.dw);
            points[i].setScaleX(1.0F);
            points[i].setScaleY(1.0F);
            points[i].setAlpha(0.6F);
        }
        animating = false;
    }
    /**
     * Out-of-range offsets use the values for offset 0 (alpha 0.6, scale 1.0), which match the
     * resting look from createPoint and resetAnimation. The offset still advances, so waiting dots
     * count down toward their start.
     */
    private void stepPoint(int pointIndex) {
        int offset = offsets[pointIndex];
        final ImageView point = points[pointIndex];
        if(offset < OFFSET_INACTIVE || offset >= OFFSET_COMPLETED) {
            point.setAlpha(getPointAlpha(0));
            point.setScaleX(getPointScale(0));
            point.setScaleY(getPointScale(0));
            offsets[pointIndex]++;
        }
        else {
            point.setAlpha(getPointAlpha(offset));
            point.setScaleX(getPointScale(offset));
            point.setScaleY(getPointScale(offset));
            offsets[pointIndex]++;
        }
    }

    /**
     * Peaks at offset 5: offset 5 gives 1.0, offset 0 gives 1 - 0.08 * 5 = 0.6, and offset 9 gives
     * 0.68.
     */
    private float getPointAlpha(int offset) {
        return 1.0f - 0.08f * Math.abs(OFFSET_TOTAL - offset);
    }

    /**
     * Offset 5 gives 1.5, offset 0 gives 1.0, and offset 9 gives 1.1.
     */
    private float getPointScale(int offset) {
        return 1.5f - 0.1f * Math.abs(OFFSET_TOTAL - offset);
    }
}
