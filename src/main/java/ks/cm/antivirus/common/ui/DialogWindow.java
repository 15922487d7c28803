/*
 * Shows one view at a time as a dimmed, centered overlay window through the system WindowManager,
 * and the whole app shares a single instance of it. showView and hideView only post work to a
 * main-looper Handler. The add and remove calls, and every change to shown, view and
 * dismissListener, therefore happen on the main thread in the order they were posted. hideView
 * calls a dismiss listener set through setOnDismissListener, and the listener is cleared once the
 * view is removed, so it has to be set again for each show.
 */
package ks.cm.antivirus.common.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.alterel.security.util.Singleton;

import ks.cm.antivirus.common.env.AppEnvironment;
import ks.cm.antivirus.common.env.AppSwitches;

public class DialogWindow {
    /**
     * getInstance returns instance.get(), and createInstance supplies the object this holder
     * keeps.
     */
    private static Singleton<DialogWindow> instance = new Singleton<DialogWindow>() {
        
        @Override
        protected DialogWindow createInstance() {
            return new DialogWindow();
        }
    };
    /**
     * The dialog view.
     */
    View view;
    /**
     * Whether the dialog is shown or not.
     */
    boolean shown = false;
    /**
     * The {@link WindowManager}.
     */
    WindowManager windowManager;
    /**
     * The layout params of window manager.
     */
    WindowManager.LayoutParams layoutParams;
    /**
     * The dialog listener.
     */
    DialogInterface.OnDismissListener dismissListener;
    
    private Handler handler;
    
    /**
     * Takes the WindowManager from the application-wide context, so the window is not tied to any
     * Activity. The layout is a TYPE_PHONE overlay at full width, with height wrapping the view,
     * centered, with dimAmount 0.7 behind it and the platform dialog animation.
     */
    DialogWindow() {
        shown = false;
        windowManager = (WindowManager) AppEnvironment.getInstance().getContextProvider().getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.7f;
        layoutParams.windowAnimations = android.R.style.Animation_Dialog;
        // Every add and remove runs on the main thread, in the order that showView and hideView
        // were called.
        handler = new Handler(Looper.getMainLooper());
    }
    
    public static DialogWindow getInstance() {
        return instance.get();
    }
    
    /**
     * synchronized only guards the post, and the real work runs later, so isShown stays false
     * until the task has run. A call made while a view is already shown does nothing, and the new
     * view is dropped.
     */
    public synchronized void showView(final View view) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!shown
                        && windowManager != null
                        && layoutParams != null) {
                    AppSwitches switches = AppEnvironment.getInstance().getSwitches();
                    try {
                        // A view still recorded here is removed first and its listener is
                        // discarded, so in this case a listener set before the call is lost.
                        if (DialogWindow.this.view != null) {
                            windowManager.removeView(DialogWindow.this.view);
                            DialogWindow.this.view = null;
                            dismissListener = null;
                        }
                        windowManager.addView(view, layoutParams);
                        DialogWindow.this.view = view;
                        // view is recorded only after addView succeeds; shown is set only on
                        // success.
                        shown = true;
                        if (switches.isDebug()) {
                            Log.d("DialogWindow", "Window showed");
                        }
                    } catch(Exception e) {
                        if (switches.isDebug()) {
                            Log.e("DialogWindow", "Window show failed : " + e.toString());
                        }
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    
    /**
     * The dialog argument is only handed to the dismiss listener. Nothing happens unless a view is
     * shown.
     */
    public synchronized void hideView(final DialogInterface dialog) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (shown 
                        && view != null
                        && windowManager != null) {
                    AppSwitches switches = AppEnvironment.getInstance().getSwitches();
                    // The listener runs before removal and still runs if removeView then throws.
                    // In that case shown stays true and the listener is kept.
                    if (dismissListener != null) {
                        dismissListener.onDismiss(dialog);
                    }
                    try {
                        windowManager.removeView(DialogWindow.this.view);
                        DialogWindow.this.shown = false;
                        DialogWindow.this.view = null;
                        dismissListener = null;
                        if (switches.isDebug()) {
                            Log.d("DialogWindow", "Window hide");
                        }
                    } catch(Exception e) {
                        if (switches.isDebug()) {
                            Log.e("DialogWindow", "Window hide failed : " + e.toString());
                        }
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    
    /**
     * Read without synchronization from any thread, so it reflects only the tasks the main thread
     * has already run.
     */
    public boolean isShown() {
        return shown;
    }
    
    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
