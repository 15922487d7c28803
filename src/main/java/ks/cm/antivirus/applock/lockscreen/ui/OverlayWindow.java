/*
 * Adds one view to WindowManager as a system-level window and removes it again, tracking whether
 * it is attached. Subclasses supply the view and may override updateLayoutParams, which is applied
 * again before every add. Attach and detach are synchronized on the instance, so the attached flag
 * stays in step with the window calls; after a removal on API 21 and later, a posted task asks
 * WindowManagerGlobal to trim memory.
 */
package ks.cm.antivirus.applock.lockscreen.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.concurrent.atomic.AtomicLong;

import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.main.MyCrashHandler;

public class OverlayWindow {
    protected WindowManager windowManager;
    protected Context context;
    protected View view;
    protected WindowManager.LayoutParams layoutParams;
    AtomicLong eventCounter = new AtomicLong(0);
    /**
     * Bound to the looper of the thread that constructs the window, so that thread needs one.
     */
    private Handler handler = new Handler();

    protected boolean attached = false;
    protected OverlayWindow(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.gravity = Gravity.CENTER;
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        try {
            this.layoutParams.screenOrientation = (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        catch(NoSuchFieldError er) {
            this.layoutParams.screenOrientation = (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public synchronized boolean isAttached() {
        return attached;
    }

    public synchronized void detachView() {
        // attached is cleared only when removeView succeeds; after a failure it stays true, so a
        // later detach tries again.
        if (attached && view != null && windowManager != null) {
            try {
                windowManager.removeView(view);
                attached = false;
            } catch (Exception e) {
                e.printStackTrace();
                MyCrashHandler.getInstance().handleServiceCrash(e);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        afterViewRemoved();
                    }
                });
            }
        }
    }

    public synchronized void attachView() {
        // If a precondition fails nothing happens, and an add failure only reaches the crash
        // handler; attached becomes true only after addView returns.
        if (!attached && view != null && windowManager != null && layoutParams != null) {
            try {
                updateLayoutParams();
                windowManager.addView(view, layoutParams);
                attached = true;
            } catch (Exception e) {
                e.printStackTrace();
                MyCrashHandler.getInstance().handleServiceCrash(e);
            }
        }
    }

    protected void updateLayoutParams() {
        if (null != layoutParams) {
            // Uses the toast type when checkCapability returns true and the phone type otherwise.
            this.layoutParams.type = AppLockHelper.checkCapability()
                    ? WindowManager.LayoutParams.TYPE_TOAST
                    : WindowManager.LayoutParams.TYPE_PHONE;
        }
    }

    private void afterViewRemoved() {
        try {
            // Reached through reflection, so any lookup or invocation failure is only printed.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            global.getClass().getMethod("trimMemory", int.class).invoke(global, 80);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}
