/*
 * Inflates a layout once and presents it as a DialogInterface whose show, dismiss, visibility and
 * listener calls are all forwarded to a DialogController. The short constructor uses a
 * WindowDialogController bound to the same Context. The shared defaultController instead shows the
 * view through the DialogWindow overlay and ignores every setter except the dismiss listener. The
 * view is built in the constructor, and the same view is passed on each show.
 */
package ks.cm.antivirus.common.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import ks.cm.antivirus.common.env.AppEnvironment;
import ks.cm.antivirus.common.env.AppSwitches;

public class DialogWrapper implements DialogInterface {
    /**
     * Every wrapper that uses this controller shares it, because all calls go to the one
     * DialogWindow. dismissDialog or isShowing on any such wrapper acts on whatever view that
     * window currently holds.
     */
    public static final DialogController defaultController = new DialogController() {
        
        @Override
        public void showDialog(final DialogWrapper dialog, View view) {
            // Made focusable in touch mode so the view receives key events, including the back
            // key.
            view.setFocusableInTouchMode(true);
            view.setOnKeyListener(new View.OnKeyListener() { 
                @Override 
                public boolean onKey( View v, int keyCode, KeyEvent event ) { 
                    boolean bRet = false; 
                    // Back is consumed only on ACTION_UP, where it dismisses. ACTION_DOWN returns
                    // false and is passed on.
                    if ( keyCode == KeyEvent.KEYCODE_BACK ) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            dismissDialog(dialog);
                            bRet = true; 
                        }
                    } 
                    return bRet; 
                } 
            });
            DialogWindow.getInstance().showView(view);
        }
        
        @Override
        public void dismissDialog(DialogWrapper dialog) {
            DialogWindow.getInstance().hideView(dialog);
        }
        
        @Override
        public boolean isShowing() {
            return DialogWindow.getInstance().isShown();
        }
        
        @Override
        public void setOnDismissListener(OnDismissListener listener) {
            DialogWindow.getInstance().setOnDismissListener(listener);
        }
        
        // The key, cancel, show, window-type, touch-outside and cancelable settings have no effect
        // with this controller.
        @Override
        public void setOnKeyListener(OnKeyListener keyListener) {
        }
        
        @Override
        public void setWindowType(int windowType) {
        }
        
        @Override
        public void setOnCancelListener(OnCancelListener listener) {
        }
        
        @Override
        public void setOnShowListener(OnShowListener listener) {
        }
        
        @Override
        public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        }
        
        @Override
        public void setCancelable(boolean cancelable) {
        }
    };
    
    private View view;
    private Context context;
    private DialogController controller;
    
    public DialogWrapper(Context context, int layoutId) {
        this(context, layoutId, new WindowDialogController(context));
    }

    public DialogWrapper(Context context, int layoutId, DialogController dialogController) {
        this.context = context;
        controller = dialogController;
        inflateLayout(layoutId);
    }
    
    /**
     * A failed inflate is caught and leaves view null. Debug builds then throw, so a bad layout id
     * shows up at once. Release builds keep the null view and pass it to the controller on show.
     */
    private void inflateLayout(int layoutId) {
        AppSwitches switches = AppEnvironment.getInstance().getSwitches();
        try {
            view = LayoutInflater.from(context).inflate(layoutId, null);
        } catch (InflateException e) {
            if (switches.isDebug()) {
                Log.d(DialogWrapper.class.getSimpleName(), e.getMessage());
            }
        }
        if (view == null && switches.isDebug()) {
            throw new RuntimeException("No such layout");
        }
    }
    
    public View getView() {
        return view;
    }
    
    public void show() {
        controller.showDialog(this, view);
    }
    
    public boolean isShowing() {
        return controller.isShowing();
    }
    
    /**
     * Dismisses only when the controller reports that the dialog is showing, and it goes through
     * dismissDialog rather than a separate cancel path.
     */
    @Override
    public void cancel() {
        if (controller.isShowing()) {
            controller.dismissDialog(this);
        }
    }

    @Override
    public void dismiss() {
        controller.dismissDialog(this);
    }
    
    public void setOnDismissListener(OnDismissListener listener) {
        controller.setOnDismissListener(listener);
    }
    
    public void setOnKeyListener(OnKeyListener listener) {
        controller.setOnKeyListener(listener);
    }
    
    public void setOnCancelListener(OnCancelListener listener) {
        controller.setOnCancelListener(listener);
    }
    
    public void setOnShowListener(OnShowListener listener) {
        controller.setOnShowListener(listener);
    }
    
    public void setWindowType(int windowType) {
        controller.setWindowType(windowType);
    }
    
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        controller.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }
    
    public void setCancelable(boolean cancelable) {
        controller.setCancelable(cancelable);
    }
}
