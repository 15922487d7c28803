/*
 * Draws a fixed dark vertical gradient over an ImageView's picture once setMaskEnable(true) has
 * been called. The mask paint is created on the first masked draw, using the height at that
 * moment, and is reused afterwards. Measure and layout just pass through to ImageView.
 */
package ks.cm.antivirus.applock.lockscreen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaskImageView extends ImageView {
    
    /**
     * Read only in onDraw; setMaskEnable does not invalidate, so a change shows at the next
     * redraw.
     */
    private boolean maskEnabled = false; 
    
    private Paint maskPaint = null;
    
    
    public MaskImageView(Context context) {
        super(context);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaskEnable(boolean enabled) {
        this.maskEnabled = enabled;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskEnabled) {
            if (maskPaint == null) {
                maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Black at alpha 0x99 at the top fades to clear by 21% of the height, is faint
                // (0x19) at 38.6%, and returns to 0x99 at the bottom, so both edges are darkened.
                final int[] colorArray = new int[]{ 0x99000000, 0x00000000, 0x19000000, 0x99000000 };
                final float[] positionColorArray = new float[]{ 0f, 0.21f, 0.386f, 1.0f };
                final LinearGradient lg = new LinearGradient(0, 0, 0, getHeight(), colorArray, positionColorArray, Shader.TileMode.REPEAT);
                maskPaint.setShader(lg);
                maskPaint.setDither(true);
            }
            
            // Fills the whole view after the image is drawn, so the mask lies above the picture.
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        }
    }
    
}
