/*
 * Holds the geometry and paint for a radial gradient backdrop behind a lock screen view.
 * updateScreenSize reads the display in portrait terms and calls computeBounds, which places a
 * square box and a gradient box around the box's top-left corner. refreshGradient builds a new
 * shader-backed Paint and posts an invalidate to the held view. release cancels any running
 * animator, removes queued handler messages and clears the paint, drawable and anchor view.
 */
package ks.cm.antivirus.applock.lockscreen.core;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class GlowBackground {
    private static float spreadRatio = 0.25f;

    private static final float[] sampleWeights = new float[]{0.1f, 0.15f, 0.15f, 0.3f, 0.2f, 0.1f};
    private static float[] sampleOffsets = new float[]{0.25f, 0.75f, 1, 0, -1.5f, -2, -1, 1};
    private static int gridSize = 8;
    private static int rowCount = 8;
    private Context context;
    private Rect bounds;
    private Drawable background;
    private int tiltAngle;
    private boolean landscape;
    private int screenWidth, screenHeight;
    private int left, top;
    private int gradientLeft, gradientTop, gradientRight, gradientBottom;
    private int size;
    private ValueAnimator animator;
    /**
     * Held weakly, so refreshTask checks for null before invalidating.
     */
    private WeakReference<View> viewRef;
    private Handler handler;
    private Runnable refreshTask;
    private Paint paint;
    private View anchorView;

    public GlowBackground(Context context, View view) {
        this.context = context;
        this.viewRef = new WeakReference<View>(view);
        this.handler = new Handler(context.getMainLooper());
        this.refreshTask = new Runnable() {
            @Override
            public void run() {
                View v = viewRef.get();
                if (v != null) {
                    v.invalidate();
                }
            }
        };
    }

    public void updateScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Takes the longer side as height whatever the rotation, so 1920x1080 and 1080x1920 both
        // give screenHeight 1920 and screenWidth 1080.
        if (dm.heightPixels > dm.widthPixels) {
            screenHeight = dm.heightPixels;
            screenWidth = dm.widthPixels;
        } else {
            screenHeight = dm.widthPixels;
            screenWidth = dm.heightPixels;
        }
        computeBounds();
    }

    private void computeBounds() {
        if (landscape) {
            // The landscape box is centred: with screenHeight 1920 and screenWidth 1080, size =
            // 2649, left = -784 and top = -364, so it overflows every edge.
            size = (int) (screenHeight * 1.2f * 1.15f);
            left = (screenWidth - size) / 2;
            top = (screenHeight - size) / 2;
        } else {
            // With screenHeight 1920 and tiltAngle 0: off = 1920*15/30 = 960, size = 2304, left =
            // -960, top = -(2304 - 1371 - 960) = 27. tiltAngle + 30 must not be zero, or the
            // integer division throws.
            int off = screenHeight * 15 / (tiltAngle + 30);
            size = (int) (screenHeight * 1.2f);
            left = -off;
            top = -(size - screenHeight * 5 / 7 - off);
        }
        // The gradient box spans a quarter screen on each side of the box's top-left corner; with
        // screenWidth 1080 and left -960 it runs from -1230 to -690.
        gradientLeft = (int) (left - screenWidth * spreadRatio);
        gradientRight = (int) (left + screenWidth * spreadRatio);
        gradientTop = (int) (top - screenHeight * spreadRatio);
        gradientBottom = (int) (top + screenHeight * spreadRatio);

        int right = left + size;
        int bottom = top + size;
        bounds = new Rect(left, top, right, bottom);
    }

    public void refreshGradient() {
        buildGradient();
    }

    public void release() {
        cancelAnimation();
        handler.removeMessages(1);
        handler.removeMessages(3);
        paint = null;
        // Cleared under the same lock as the synchronized buildGradient.
        synchronized (this) {
            background = null;
        }
        anchorView = null;
    }

    private synchronized void buildGradient() {
        RadialGradient gradient = new RadialGradient(screenWidth / 2, screenHeight / 4, screenHeight / 2.3f,
                0xFF2A9FDB, 0xFF3C62AD, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setDither(true);
        paint.setShader(gradient);

        // Removing first keeps at most one refreshTask queued on the view, so repeated rebuilds
        // cause a single invalidate.
        if (null != viewRef && null != viewRef.get()) {
            viewRef.get().removeCallbacks(refreshTask);
            viewRef.get().post(refreshTask);
        }
    }

    private void cancelAnimation() {
        if (null != animator && animator.isRunning())
            animator.cancel();
        animator = null;
    }
}
