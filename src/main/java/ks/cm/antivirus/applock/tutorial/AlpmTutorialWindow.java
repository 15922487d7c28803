/*
 * Shows a short HTML message in a non-focusable floating window near the bottom of the screen,
 * optionally removing it after three seconds. showWithMessage stores the text, hides any window
 * already shown, then posts showTask on a single main-looper Handler after the given delay.
 * showTask shows only if the screen is on; show2 builds the view, arms the auto-dismiss timer and
 * hands the window to the base class. hide cancels the timer, removes the view and resets the
 * auto-dismiss choice, and it runs for a tap, for the timer and for every new request.
 */
package ks.cm.antivirus.applock.tutorial;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alterel.AppDebug;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.common.ui.FloatingWindowBase;
import ks.cm.antivirus.main.MobileDubaApplication;

public class AlpmTutorialWindow extends FloatingWindowBase {
    /**
     * Lazily created shared window; getInstance is synchronized, so concurrent first calls still
     * create one instance.
     */
    private static AlpmTutorialWindow instance;
    private static Handler mainHandler;

    /**
     * Replaced on every buildView; removeCallbacks in hide matches by object identity, so it
     * cancels only posts of the runnable currently stored here.
     */
    private static Runnable dismissTask = null;

    private boolean autoDismiss = false;
    private TextView messageView;
    private String message;

    public AlpmTutorialWindow() {
        super(MobileDubaApplication.getInstance());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized AlpmTutorialWindow getInstance() {
        if (instance == null) {
            instance = new AlpmTutorialWindow();
        }
        return instance;
    }

    private Runnable showTask = new Runnable() {

        @Override
        public void run() {
            // If the screen is off when the delay expires, the show is skipped, not retried.
            if (isScreenOn(context)) {
                show2();
            }
        }
    };

    @Override
    public void show2() {
        if (AppDebug.DEBUG) {
            Log.d("ALPMTutorialWindow", "show()");
        }

        buildView();
        // contentView is null when inflation failed, so nothing is shown and no timer is armed.
        if (contentView != null) {

            // Example: showWithMessage(msg, true, 0) shows at once, then dismissTask removes the
            // window 3000 ms later unless a tap hid it first.
            if (autoDismiss) {
                mainHandler.postDelayed(dismissTask, 3000L);
            }
            super.show2();
        }
    }

    private void buildView() {
        try {
            contentView = LayoutInflater.from(context).inflate(R.layout.o, null);
        } catch (Throwable e) {
            contentView = null;
            e.printStackTrace();
            return;
        }

        contentView.findViewById(R.id.ch).setOnClickListener(clickListener);
        messageView = (TextView) contentView.findViewById(R.id.cg);
        // The message is parsed as HTML, so markup in it is rendered, not shown literally.
        messageView.setText(Html.fromHtml(message));

        dismissTask = new Runnable() {

            @Override
            public void run() {
                if (AppDebug.DEBUG) {
                    Log.d("ALPMTutorialWindow", "AutoDismissRunnable");
                }
                hide();
            }
        };

        // setting layout params
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        // Not focusable: key input goes to the window behind, while touches still reach the click
        // listener.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    public void hide() {
        if (AppDebug.DEBUG) {
            Log.d("ALPMTutorialWindow", "hideImmediately()");
        }

        if (mainHandler != null) {
            // Cancel a pending auto-dismiss first so it cannot fire against a window shown later.
            mainHandler.removeCallbacks(dismissTask);
        }

        // Repeated hide calls are harmless, because removal runs only while a view exists.
        if (contentView != null) {
            super.remove2();
            clearViews();
            // Reset here, which is why showWithMessage must assign autoDismiss after calling hide.
            autoDismiss = false;
        }
    }

    private void clearViews() {
        contentView = null;
        messageView = null;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            hide();
        }
    };

    public void showWithMessage(String message, boolean autoDismiss, long delay) {
        this.message = message;
        hide();
        this.autoDismiss = autoDismiss;
        if (mainHandler != null) {
            // Dropping a pending showTask means only the latest request within the delay gets
            // shown.
            mainHandler.removeCallbacks(showTask);
            mainHandler.postDelayed(showTask, delay);
        }
    }

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (null == powerManager) {
            return false;
        }
        // Below API 20 the older isScreenOn is used, otherwise isInteractive; a missing
        // PowerManager counts as screen off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            return powerManager.isScreenOn();
        } else {
            return powerManager.isInteractive();
        }
    }
}
