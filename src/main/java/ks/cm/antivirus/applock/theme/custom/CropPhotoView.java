package ks.cm.antivirus.applock.theme.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * The zoomable photo of the crop screen, drawn under a light veil with a frame round its edge.
 */
public class CropPhotoView extends PhotoView {
    private final Paint veilPaint = new Paint();
    private final Paint framePaint = new Paint();

    public CropPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(0);
        veilPaint.setColor(Color.TRANSPARENT);
    }

    /**
     * Sets the veil (black at the given alpha, 0 to 1) and the frame colour and width in pixels.
     */
    public void setVeilAndFrame(float veilAlpha, int frameColor, int frameWidth) {
        veilPaint.setColor(Color.argb(Math.round(veilAlpha * 255), 0, 0, 0));
        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(frameWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), veilPaint);
        if (framePaint.getStrokeWidth() > 0) {
            float half = framePaint.getStrokeWidth() / 2f;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, framePaint);
        }
    }
}
