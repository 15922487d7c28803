/*
 * A layout that draws a circular progress ring in onDraw. It draws a full grey track circle, then
 * a blue arc that starts at the top and sweeps value × 360° clockwise. setValue uses
 * postInvalidate, so it may be called from any thread. The stroke width comes from a dimension
 * resource when inflated.
 */
package ks.cm.antivirus.vault.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cmsecurity.notimanager.R;

public class VaultProgressbar extends RelativeLayout {
    private Paint progressPaint;
    private Paint trackPaint;
    private RectF arcBounds = new RectF();
    private float value = 0f;
    private float strokeWidth = 5f;

    public VaultProgressbar(Context context) {
        super(context);
    }

    public VaultProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VaultProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A layout draws nothing of its own unless told to, and the ring is drawn in onDraw.
        setWillNotDraw(false);
        strokeWidth = getResources().getDimension(R.dimen.gk);
        progressPaint = new Paint();
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(0xFF0EA9F2);
        progressPaint.setAntiAlias(true);

        trackPaint = new Paint();
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(0xFFD4D5D5);
        trackPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The ring fits the shorter side, inset by the stroke width from the top-left. A 200×120
        // view with stroke 5 gives bounds from 5,5 to 115,115.
        if (w > h) {
            arcBounds = new RectF(strokeWidth, strokeWidth, h - strokeWidth, h - strokeWidth);
        } else {
            arcBounds = new RectF(strokeWidth, strokeWidth, w - strokeWidth, w - strokeWidth);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(arcBounds, -90f, 360f, true, trackPaint);
        // value is a fraction: 0.25 sweeps 90°, and values above 1 sweep past the full circle.
        float endValue = value * 360f;
        canvas.drawArc(arcBounds, -90f, endValue, false, progressPaint);

    }

    public void setValue(float value) {
        this.value = value;
        postInvalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        // arcBounds is not recomputed here; it updates only on the next size change.
        this.strokeWidth = strokeWidth;
        if (progressPaint != null) {
            progressPaint.setStrokeWidth(this.strokeWidth);
            trackPaint.setStrokeWidth(this.strokeWidth);
        }
    }
}
