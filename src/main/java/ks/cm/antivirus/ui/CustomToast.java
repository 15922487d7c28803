/*
 * Shows a toast-like view as its own window through WindowManager, not through the system Toast
 * queue, so the window type decides where it can appear. show() registers with ToastManager, which
 * cancels any other toast on screen, adds the view once and starts a hide timer on the main
 * thread; cancel() removes the view and unregisters. Calling show() again while visible restarts
 * the timer without adding the view twice.
 */
package ks.cm.antivirus.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast drawn in a window of a chosen type (a toast window by default), so it can show over
 * other apps. Mode/duration 0 shows it for 2 s, 1 for 3.5 s. ToastManager keeps one on screen.
 */
public class CustomToast {
    private static final long SHORT_MS = 2000;
    private static final long LONG_MS = 3500;

    private final Context mContext;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    /**
     * Bound to the main looper, so the hide runnable always runs on the UI thread whichever thread
     * called show().
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mView;
    private int mMode;
    /**
     * Tracks whether the view is attached, so addView and removeView each happen at most once per
     * showing.
     */
    private boolean mShowing;

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    public CustomToast(Context context, int windowType) {
        // The application context is preferred so the window manager and view are not tied to the
        // caller's activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mParams.type = windowType;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.TRANSLUCENT;
        // The window takes neither focus nor touches, so input passes to whatever lies beneath it.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        mParams.windowAnimations = android.R.style.Animation_Toast;
        mParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    /** A text toast in a toast window; mode 0 short, 1 long. */
    public static CustomToast create(Context context, CharSequence text, int mode) {
        CustomToast toast = new CustomToast(context, WindowManager.LayoutParams.TYPE_TOAST);
        TextView view = new TextView(toast.mContext);
        // Twelve density-independent pixels; at density 2.0 this gives 24 px side padding, 12 px
        // top and bottom, and a 24 px corner radius.
        int padding = Math.round(12 * toast.mContext.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setTextColor(0xFFFFFFFF);
        GradientDrawable background = new GradientDrawable();
        // Black at alpha 0xCC (about 80% opaque) behind white text.
        background.setColor(0xCC000000);
        background.setCornerRadius(padding);
        view.setBackground(background);
        view.setText(text);
        toast.setView(view);
        toast.setMode(mode);
        return toast;
    }

    /** Like Toast.makeText: duration Toast.LENGTH_SHORT or LENGTH_LONG. */
    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        // Toast.LENGTH_LONG maps to mode 1, and any other duration to mode 0 (short).
        return create(context, text, duration == Toast.LENGTH_LONG ? 1 : 0);
    }

    public void setView(View view) {
        mView = view;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setPosition(int gravity, int x, int y) {
        // Overrides the default bottom-centre gravity; x and y offset the window from that edge.
        mParams.gravity = gravity;
        mParams.x = x;
        mParams.y = y;
    }

    public void setGravity(int gravity, int x, int y) {
        setPosition(gravity, x, y);
    }

    public void show() {
        if (mView == null) {
            return;
        }
        // Called before anything is added, so a previous toast is removed first.
        ToastManager.getInstance().onShow(this);
        // Drops a pending hide so the display time restarts from now.
        mHandler.removeCallbacks(mHide);
        if (!mShowing) {
            try {
                // Adding the view can throw when the window type is not permitted; the catch
                // returns before any hide is scheduled.
                mWindowManager.addView(mView, mParams);
                mShowing = true;
            } catch (RuntimeException e) {
                // No permission for this window type: nothing is shown.
                return;
            }
        }
        // Any mode other than 1 is shown for the short time.
        mHandler.postDelayed(mHide, mMode == 1 ? LONG_MS : SHORT_MS);
    }

    public void cancel() {
        // Removing the callback first stops the timer from calling cancel a second time.
        mHandler.removeCallbacks(mHide);
        if (mShowing) {
            mShowing = false;
            try {
                mWindowManager.removeView(mView);
            } catch (RuntimeException e) {
                // Already removed by the system.
            }
        }
        // Runs even when nothing was attached, so the manager forgets this toast in every case.
        ToastManager.getInstance().onHide(this);
    }
}
