package ks.cm.antivirus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

/**
 * Root layout of the scan-style screens: paints a colour or a two-colour vertical gradient behind
 * its children, which the screen may move (offset) and over which it may draw a progress line.
 */
public class ScanScreenView extends RelativeLayout {
    private static final int PROGRESS_HEIGHT_PX = 4;

    private final ScreenGradient mGradient = new ScreenGradient();
    private final Paint mProgressPaint = new Paint();
    private float mProgress = -1f;
    private boolean mFitBottom = true;

    public ScanScreenView(Context context) {
        this(context, null);
    }

    public ScanScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mProgressPaint.setColor(0x66FFFFFF);
    }

    @Override
    public void setBackgroundColor(int color) {
        setGradientColors(color, color);
    }

    public void setGradientColors(int startColor, int endColor) {
        mGradient.setColors(startColor, endColor);
        invalidate();
    }

    public void setBackgroundColors(int startColor, int endColor) {
        setGradientColors(startColor, endColor);
    }

    public void setBackgroundGradient(int startColor, int endColor) {
        setGradientColors(startColor, endColor);
    }

    /** Back to the plain state: no painted colour, no offset, no progress. */
    public void reset() {
        mGradient.enabled = false;
        mGradient.offsetX = 0;
        mGradient.offsetY = 0;
        mProgress = -1f;
        invalidate();
    }

    public void init() {
        reset();
    }

    public void initStyle() {
        reset();
    }

    public void initScreen() {
        reset();
    }

    public void initBackground() {
        reset();
    }

    public void resetBackground() {
        reset();
    }

    public void applyDefaultStyle() {
        reset();
    }

    /** One colour: the end colour becomes the start colour. */
    public void clearGradient() {
        mGradient.endColor = mGradient.startColor;
        invalidate();
    }

    /** Title-bar use: a flat colour, no gradient. */
    public void setTitleMode() {
        clearGradient();
    }

    public void hideShadow() {
        setElevation(0f);
    }

    public void setOffset(float x, float y) {
        mGradient.offsetX = x;
        mGradient.offsetY = y;
        invalidate();
    }

    public void setProgress(int passed, int duration) {
        mProgress = duration <= 0 ? 1f : Math.min(1f, Math.max(0f, passed / (float) duration));
        invalidate();
    }

    public void resetProgress() {
        mProgress = -1f;
        invalidate();
    }

    public void setFitSystemWindowsSelf(boolean fit) {
        setFitsSystemWindows(fit);
        requestApplyInsets();
    }

    /** Whether the bottom system-window inset (navigation bar) is kept clear as well. */
    public void setFitBottomSystemWindows(boolean fit) {
        mFitBottom = fit;
        requestApplyInsets();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (getFitsSystemWindows()) {
            setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(), mFitBottom ? insets.getSystemWindowInsetBottom() : 0);
            return insets.consumeSystemWindowInsets();
        }
        return super.onApplyWindowInsets(insets);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mGradient.draw(canvas, getWidth(), getHeight());
        super.onDraw(canvas);
        if (mProgress >= 0f) {
            canvas.drawRect(0, getHeight() - PROGRESS_HEIGHT_PX, getWidth() * mProgress, getHeight(), mProgressPaint);
        }
    }
}
