/*
 * Shrinks the text in 1 px steps, starting from the size it had at construction, whenever the
 * width or the text changes, until one line of text fits the width inside the padding.
 */
package ks.cm.antivirus.common.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * One-line text view that shrinks its text until it fits its width.
 */
public class AutoFitTextView extends TextView {
    private static final float MIN_SIZE_PX = 8f;
    private float mMaxSize;

    public AutoFitTextView(Context context) {
        this(context, null);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit(w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        fit(getWidth());
    }

    private void fit(int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        // mMaxSize is still 0 while the TextView constructor runs, so calls from there return; a
        // zero width before the first layout also returns.
        if (available <= 0 || mMaxSize == 0) {
            return;
        }
        String text = getText().toString();
        // The copy takes the trial sizes, so the view's own paint changes only once, at the end.
        Paint paint = new Paint(getPaint());
        float size = mMaxSize;
        paint.setTextSize(size);
        // Example: 280 px free, start size 40 and text 330 px wide at 40: the size drops by 1
        // until the text measures at most 280; it stops at 8 px even if the text is still too
        // wide.
        while (size > MIN_SIZE_PX && paint.measureText(text) > available) {
            size -= 1f;
            paint.setTextSize(size);
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
