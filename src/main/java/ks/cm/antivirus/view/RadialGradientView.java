/*
 * Draws a filled circle in the middle of the view whose colour fades outward from a centre colour
 * to an edge colour, and can animate the circle's radius. setColors stores the two colours and
 * redraws. startGlow creates one repeating animator whose updates write mScale and redraw;
 * onDetachedFromWindow cancels that animator and drops it, so a later startGlow builds a new one.
 * onDraw builds a new shader each frame from the current size, colours and mScale.
 */
package ks.cm.antivirus.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round glow: a radial gradient from a centre colour to an edge colour, which can pulse.
 */
public class RadialGradientView extends View {
    /**
     * Anti-aliased so the circle's rim is smooth; its shader is replaced on every onDraw.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCenterColor = 0xFFFFFFFF;
    /**
     * Alpha is zero, so by default the glow fades out to transparent at its rim.
     */
    private int mEdgeColor = 0x00FFFFFF;
    /**
     * Radius factor, between 0.8 and 1 while the glow runs; after cancel it keeps the last
     * animated value.
     */
    private float mScale = 1f;
    private ValueAnimator mGlow;

    public RadialGradientView(Context context) {
        super(context);
    }

    public RadialGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int centerColor, int edgeColor) {
        mCenterColor = centerColor;
        mEdgeColor = edgeColor;
        invalidate();
    }

    /** Pulses the glow's radius between 80% and 100% until the view is detached. */
    public void startGlow() {
        // A second call while the glow runs does nothing, so only one animator ever writes mScale.
        if (mGlow != null) {
            return;
        }
        mGlow = ValueAnimator.ofFloat(0.8f, 1f);
        mGlow.setDuration(800);
        // REVERSE with INFINITE repeats sends the value from 0.8 to 1 and back again, each leg
        // taking 800 ms.
        mGlow.setRepeatMode(ValueAnimator.REVERSE);
        mGlow.setRepeatCount(ValueAnimator.INFINITE);
        mGlow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mScale = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mGlow.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mGlow != null) {
            mGlow.cancel();
            mGlow = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Half the shorter side, scaled: a 200 by 100 view at mScale 0.8 gives min(100, 50) * 0.8
        // = 40.
        float radius = Math.min(cx, cy) * mScale;
        // Before layout the size is zero, and RadialGradient rejects a radius that is not
        // positive, so drawing is skipped.
        if (radius <= 0) {
            return;
        }
        mPaint.setShader(new RadialGradient(cx, cy, radius, mCenterColor, mEdgeColor, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, radius, mPaint);
    }
}
