/*
 * Paints a vertical alpha gradient over a FrameLayout, using the single color passed to
 * setCustomBackground. onDraw builds the gradient paint lazily from the view's current height and
 * caches it. Setting a new nonzero color drops the cached paint, so the next draw rebuilds it with
 * the new RGB. A color of 0 turns the overlay off.
 */
package ks.cm.antivirus.applock.lockscreen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FPHintView extends FrameLayout {
    
    /**
     * Cached paint whose shader spans the height seen at the draw that built it; it is rebuilt
     * only after a new nonzero color is set.
     */
    private Paint gradientPaint = null;
    
    /**
     * Packed ARGB color; 0 means onDraw paints nothing extra.
     */
    private int customBackgroundColor = 0;
    public FPHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FPHintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setCustomBackground(int background) {
        this.customBackgroundColor = background;
        if (customBackgroundColor != 0) {
            // Cleared only for a nonzero color; with 0 the old paint stays cached, but onDraw
            // never uses it.
            gradientPaint = null;
        }
        this.requestLayout();
        this.invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (customBackgroundColor != 0) {
            if (gradientPaint == null) {
                // The three stops share the color's RGB and differ only in alpha: 0, 229 and 255.
                // For 0xFF3366CC they become 0x003366CC, 0xE53366CC and 0xFF3366CC.
                int backColor1 = Color.argb(0, Color.red(customBackgroundColor), Color.green(customBackgroundColor), Color.blue(customBackgroundColor));
                int backColor2 = Color.argb(229, Color.red(customBackgroundColor), Color.green(customBackgroundColor), Color.blue(customBackgroundColor));
                int backColor3 = Color.argb(255, Color.red(customBackgroundColor), Color.green(customBackgroundColor), Color.blue(customBackgroundColor));
                
                gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                final int[] colorArray = new int[]{ backColor1, backColor2, backColor3 };
                final float[] positionColorArray = new float[]{ -0.1f, 0.3f, 1.0f };
                // The gradient runs from y=0 to the view's height, so the color gets more opaque
                // toward the bottom edge.
                final LinearGradient lg = new LinearGradient(0, 0, 0, getHeight(), colorArray, positionColorArray, Shader.TileMode.REPEAT);
                gradientPaint.setShader(lg);
                gradientPaint.setDither(true);
            }
            
            // Drawn after super.onDraw, so the gradient lies over whatever the FrameLayout drew
            // itself.
            canvas.drawRect(0, 0, getWidth(), getHeight(), gradientPaint);
        }
    }
}
