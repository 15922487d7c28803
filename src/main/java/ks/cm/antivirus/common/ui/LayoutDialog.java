/*
 * A Dialog that shows a prebuilt view and caps its width slightly below the screen width. It
 * refuses to show for a finished or non-Activity context unless an overlay window type was set.
 * Exceptions thrown by show and dismiss are swallowed.
 */
package ks.cm.antivirus.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alterel.security.util.ViewUtils;

public class LayoutDialog extends Dialog {

    private Window window = null;
    private View contentView = null;
    private boolean cancelableOnTouchOutside = true;
    private Context context = null;
    private boolean overlayWindow = false;
    
    /**
     * window is read right after super, so setWindowSize and setGravityAndPosition can change its
     * attributes before onCreate runs.
     */
    public LayoutDialog(Context context, int theme, View contentView, boolean cancelableOnTouchOutside) {
        super(context, theme);
        this.contentView = contentView;
        window = getWindow();
        this.context = context;
        this.cancelableOnTouchOutside = cancelableOnTouchOutside;
    }

    // The method allow external code to modify the dialog size.
    public void setWindowSize(int width, int height) {
        // A height of 0 or less keeps the current height, which lets onCreate change only the
        // width.
        if (null != window) {
            WindowManager.LayoutParams lay = window.getAttributes();
            lay.width = width;
            if (height > 0) {
                lay.height = height;
            }
            window.setAttributes(lay);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        try {
            // Set the dialog max width.
            int maxWidth = ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(context, 10.0F) * 2;
            // Example: if getScreenWidth returns 1080 and dpToPx returns 30, the width becomes
            // 1080 - 60 = 1020. Any exception leaves the theme's width in place.
            setWindowSize(maxWidth, 0);
        } catch (Exception e) {

        }
        if (!cancelableOnTouchOutside) {
            // If can not canceled when touch the outside of dialog.
            setCanceledOnTouchOutside(false);
        }
    }

    public void setGravityAndPosition(int gravity, int x, int y) {
        WindowManager.LayoutParams lay = window.getAttributes();
        lay.x = x;
        lay.y = y;
        lay.gravity = gravity;
        window.setAttributes(lay);
    }
    
    @Override
    public void show() {
        // Overlay types may show from a Service or application context. Other types need a live
        // Activity, or the call returns silently.
        if (!overlayWindow && !isActivityAlive()) {
            return;
        }
        try {
            super.show();
        } catch (Exception e) {
            
        }
    }
    
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            
        }
    }
    
    /**
     * Returns false for a null context or any non-Activity context.
     */
    private boolean isActivityAlive() {
        if (context == null || (!(context instanceof Activity))) {
            return false;
        }
        return !((Activity)context).isFinishing();
    }
    
    /**
     * Only TYPE_PHONE, TYPE_SYSTEM_ALERT and TYPE_TOAST count as overlays. Each call resets the
     * flag, so a later non-overlay type turns the Activity check back on.
     */
    public void setWindowType(int windowType) {
        if (windowType == WindowManager.LayoutParams.TYPE_PHONE 
                || windowType == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT 
                || windowType == WindowManager.LayoutParams.TYPE_TOAST) {
            overlayWindow = true;
        } else {
            overlayWindow = false;
        }
        window.setType(windowType);
    }
    
}
