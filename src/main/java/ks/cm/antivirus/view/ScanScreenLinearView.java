/*
 * LinearLayout that paints a vertical two-colour gradient under its children through a
 * ScreenGradient. The setters change the gradient's colours or offset, then invalidate so that
 * onDraw repaints.
 */
package ks.cm.antivirus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout twin of ScanScreenView: paints a two-colour vertical gradient behind its children,
 * moved by an offset.
 */
public class ScanScreenLinearView extends LinearLayout {
    private final ScreenGradient mGradient = new ScreenGradient();

    public ScanScreenLinearView(Context context) {
        this(context, null);
    }

    public ScanScreenLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; without this the gradient would never be painted.
        setWillNotDraw(false);
    }

    public void setGradientColors(int startColor, int endColor) {
        mGradient.setColors(startColor, endColor);
        invalidate();
    }

    public void setOffset(float x, float y) {
        mGradient.offsetX = x;
        mGradient.offsetY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Painted before super.onDraw, so the gradient lies under whatever the layout draws
        // itself.
        mGradient.draw(canvas, getWidth(), getHeight());
        super.onDraw(canvas);
    }
}
