package ks.cm.antivirus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Header panel painted in one colour, which its screen fades and moves as the page scrolls.
 */
public class ScalePanel extends View {
    private int mPanelColor;

    public ScalePanel(Context context) {
        super(context);
    }

    public ScalePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanelBackgroudColor(int color) {
        mPanelColor = color;
        invalidate();
    }

    /** With true only the panel colour is painted; the view's own background is dropped. */
    public void setBackgroundShouldTransparent(boolean transparent) {
        if (transparent) {
            setBackground(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mPanelColor);
    }
}
