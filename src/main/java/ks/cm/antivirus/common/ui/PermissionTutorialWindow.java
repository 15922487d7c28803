/*
 * Shows a short guide text in a toast-type window at the bottom of the screen after a delay, and
 * hides it after five seconds or on request. showWithDelay hides any current window and schedules
 * showTask. show2 inflates a fresh view each time, schedules the auto-dismiss, then adds the view
 * through FloatingWindowBase. hideImmediately2 cancels that timer, removes the view and tells the
 * TutorialListener. The handler and the auto-dismiss task are static, so all instances share them.
 */
package ks.cm.antivirus.common.ui;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.TextView;

import com.alterel.AppDebug;
import com.alterel.security.commonlib.R;

public class PermissionTutorialWindow extends FloatingWindowBase {

    private static final String TAG = "PMTutorialWindow";

    private TextView guideTextView;

    private TutorialListener listener;
    private String guideText;
    // main looper handler
    private static Handler mainHandler;

    private static Runnable autoDismissTask = null;

    /**
     * Runs on the main looper after the delay and shows the window only while the screen is on.
     * Otherwise the show is dropped and not retried.
     */
    private Runnable showTask = new Runnable() {
        @Override
        public void run() {
            if (isScreenOn(context)) {
                show2();
            }
        }
    };

    public PermissionTutorialWindow(Context context, TutorialListener listener) {
        super(context);
        this.listener = listener;
        // Each new instance replaces the static handler, and all of them post to the main looper.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void show2() {
        if (AppDebug.DEBUG) {
            Log.d(TAG, "show()");
        }
        // The view is rebuilt on every show, so guideText must be set first, as showWithDelay
        // does.
        inflateView();
        if (contentView != null) {
            // The timer is posted before the add, so it still fires if addView fails. It then
            // clears the view and notifies the listener.
            mainHandler.postDelayed(autoDismissTask, 5000);
            super.show2();
        }
    }

    private void inflateView() {
        try {
            contentView = LayoutInflater.from(context).inflate(R.layout.permission_tutorial_window_layout, null);
        } catch (Throwable e) {
            contentView = null;
            e.printStackTrace();
            return;
        }
        guideTextView = (TextView) contentView.findViewById(R.id.pt_guide_text);
        guideTextView.setText(Html.fromHtml(guideText));
        autoDismissTask = new Runnable() {

            @Override
            public void run() {
                if (AppDebug.DEBUG) {
                    Log.d(TAG, "AutoDismissRunnable");
                }
                hideImmediately2();
            }
        };

        // These values overwrite the base class's full-screen TYPE_PHONE setup: a TYPE_TOAST
        // window that takes no focus, is as tall as its content, and sits at the bottom center.
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    public void hideImmediately2() {
        if (AppDebug.DEBUG) {
            Log.d(TAG, "hideImmediately()");
        }
        // Cancelling first stops a pending auto-dismiss from hiding a later window.
        if(mainHandler != null) {
            mainHandler.removeCallbacks(autoDismissTask);
        }
        // When no view was inflated there is nothing to remove, and the listener is not called.
        if (contentView != null) {
            super.remove2();
            clearViews();
            if(listener != null) {
                listener.onDismissed();
            }
        }
    }

    private void clearViews() {
        contentView = null;
        guideTextView = null;
    }

    /**
     * Replaces any pending show, so only the latest text and delay take effect. The current window
     * is hidden at once, which calls the listener if a view was inflated.
     */
    public void showWithDelay(final String guideText, long delay) {
        this.guideText = guideText;
        hideImmediately2();
        if(mainHandler != null) {
            mainHandler.removeCallbacks(showTask);
            mainHandler.postDelayed(showTask, delay);
        }
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return false;
        }
        // isInteractive exists from KITKAT_WATCH onward, and older releases use isScreenOn.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            return pm.isScreenOn();
        } else {
            return pm.isInteractive();
        }
    }

    /**
     * True from inflation until hideImmediately2 clears the view.
     */
    public boolean isShowing() {
        return contentView != null;
    }
}
