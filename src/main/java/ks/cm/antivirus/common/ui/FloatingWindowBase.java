/*
 * Base for full-screen overlay windows. A subclass sets contentView and may change layoutParams,
 * then show2 adds that view through WindowManager and remove2 takes it off. The private shown flag
 * blocks a second add while the view is attached. WindowManager errors are caught and logged, and
 * the flag keeps its previous value.
 */
package ks.cm.antivirus.common.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.alterel.AppDebug;

public class FloatingWindowBase {

    private static final String TAG = "FolatingWindowBase";
    /** is show this window */
    private boolean shown = false;
    
    public Context context;
    protected WindowManager windowManager;
    protected WindowManager.LayoutParams layoutParams;
    protected View contentView;
    
    public FloatingWindowBase(Context context){
        this.context = context;
        // A full-screen TYPE_PHONE overlay. Subclasses may replace these values before calling
        // show2.
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }
    
    /**
     * Does not check shown, so it attempts removal on every call. If contentView is not attached,
     * removeView throws, the exception is logged, and shown keeps its value.
     */
    public void remove2(){
        if (AppDebug.DEBUG) {
            Log.d(TAG,"remove(), mIsShow: " + shown);
        }
        if(windowManager != null){
            try {
                windowManager.removeView(contentView);
                shown = false;
                if(AppDebug.DEBUG){
                    // For an anonymous subclass this logs the enclosing class name instead of the
                    // generated one.
                    Class c = getClass().getEnclosingClass();
                    if (c != null) {
                        Log.d(TAG, "remove: " + c.getSimpleName());
                    } else {
                        Log.d(TAG, "remove: " + getClass().getSimpleName());
                    }
                }
            } catch (Exception e) {
                if(AppDebug.DEBUG)
                    Log.d(TAG,"remove exception: " + (e!=null? e.getMessage(): ""));
                e.printStackTrace();
            }
        }
    }
    
    /**
     * contentView must be set beforehand. shown becomes true only after addView succeeds, so a
     * failed add can be retried.
     */
    public void show2(){
        if (AppDebug.DEBUG) {
            Log.d(TAG,"show(), mIsShow: " + shown);
        }
        if (!shown) {
            if (windowManager != null) {
                try {
                    windowManager.addView(contentView, layoutParams);
                    shown = true;
                    if (AppDebug.DEBUG) {
                        Class c = getClass().getEnclosingClass();
                        if (c != null) {
                            Log.d(TAG, "show: " + c.getSimpleName());
                        } else {
                            Log.d(TAG, "show: " + getClass().getSimpleName());
                        }
                    }
                } catch (Exception e) {
                    if (AppDebug.DEBUG)
                        Log.d(TAG,"show exception: " + (e!=null? e.getMessage(): ""));
                    e.printStackTrace();
                }
            }
        }
        
    }
}
