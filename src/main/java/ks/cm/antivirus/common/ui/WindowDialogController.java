/*
 * Shows a DialogWrapper's view in one LayoutDialog, which it creates on the first showDialog and
 * reuses afterwards. The listener and option setters store their values, and the listener setters
 * also apply to a dialog that already exists. showDialog re-applies everything stored before each
 * show. For a non-Activity context it picks an overlay window type from DialogPolicy and
 * AppSwitches, unless an explicit type was set.
 */
package ks.cm.antivirus.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.alterel.security.commonlib.R;

import ks.cm.antivirus.common.env.AppEnvironment;
import ks.cm.antivirus.common.env.AppSwitches;
import ks.cm.antivirus.common.env.DialogPolicy;

public class WindowDialogController implements DialogController {
    private Context context;
    private LayoutDialog dialog = null;
    /**
     * -1 means no explicit type. Any other value overrides the type chosen in showDialog.
     */
    private int windowType = -1;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnShowListener showListener;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * False by default. Like cancelable, it takes effect only at the next showDialog.
     */
    private boolean canceledOnTouchOutside;
    private boolean cancelable = true;
    private DialogInterface.OnKeyListener keyListener;
    
    public WindowDialogController(Context context) {
        this.context = context;
    }
    
    @Override
    public void setWindowType(int windowType) {
        this.windowType = windowType;
    }

    @Override
    public void showDialog(final DialogWrapper dialog, View view) {
        // The view argument is used only when the dialog is first built. Later calls reuse that
        // dialog and ignore a different view.
        if (this.dialog == null) {
            this.dialog = new LayoutDialog(context, R.style.dialog, view, true);
        }
        this.dialog.setGravityAndPosition(Gravity.CENTER, 0, 0);
        // Overwritten further down by the stored canceledOnTouchOutside value.
        this.dialog.setCanceledOnTouchOutside(false);
        // Without an Activity the type comes from the policy. TYPE_SYSTEM_ALERT is used when
        // overlay is possible and toast is not preferred. Otherwise TYPE_TOAST is used, which
        // needs no overlay permission.
        if (!(context instanceof Activity)){
            // Handle dialog type.
            DialogPolicy policy = AppEnvironment.getInstance().getDialogPolicy();
            boolean bySystem = policy.supportsOverlayBySystem();
            boolean byVendor = policy.supportsOverlayByVendor();
            boolean byVersion = policy.supportsOverlayByVersion();
            // Whether can overlay or not.
            boolean canOverlay = (bySystem || byVendor || byVersion) && policy.hasOverlayPermission();
            AppSwitches switches = AppEnvironment.getInstance().getSwitches();
            // Example: for a Service context where only supportsOverlayByVendor is true and the
            // permission is granted, canOverlay is true, so TYPE_SYSTEM_ALERT is used unless
            // preferToastWindow is set. Both possible types make LayoutDialog.show skip its
            // Activity check.
            if (canOverlay && !switches.preferToastWindow()) {
                this.dialog.setWindowType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            } else {
                // Fall back to a toast window.
                this.dialog.setWindowType(WindowManager.LayoutParams.TYPE_TOAST);
            }
        }
        // An explicit type replaces the one chosen above. With a non-Activity context, a type
        // other than TYPE_PHONE, TYPE_SYSTEM_ALERT or TYPE_TOAST makes LayoutDialog.show return
        // without showing.
        if (-1 != windowType){
            this.dialog.setWindowType(windowType);
        }
        // Only non-null stored listeners are applied here. The setters apply a null value directly
        // to an existing dialog.
        if (dismissListener != null) {
            this.dialog.setOnDismissListener(dismissListener);
        }
        if (showListener != null) {
            this.dialog.setOnShowListener(showListener);
        }
        if (cancelListener != null) {
            this.dialog.setOnCancelListener(cancelListener);
        }
        if (this.keyListener != null) {
            this.dialog.setOnKeyListener(keyListener);
        }
        this.dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        this.dialog.setCancelable(cancelable);
        if (this.dialog != null) {
            // A finishing Activity gets no show. LayoutDialog.show repeats this check but lets
            // overlay types through.
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    this.dialog.show();    
                }
            } else {
                this.dialog.show();
            }
            
        }
    }
    
    @Override
    public void dismissDialog(DialogWrapper dialog) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
    
    @Override
    public boolean isShowing() {
        return dialog == null ? false : dialog.isShowing();
    }
    
    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        if (dialog != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        this.cancelListener = cancelListener;
    }
    
    @Override
    public void setOnShowListener(DialogInterface.OnShowListener showListener) {
        if (dialog != null) {
            dialog.setOnShowListener(showListener);
        }
        this.showListener = showListener;
    }
    
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        if (dialog != null){
            dialog.setOnDismissListener(dismissListener);
        }
    }
    
    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
        if (dialog != null) {
            dialog.setOnKeyListener(keyListener);
        }
        this.keyListener = keyListener;
    }
    
    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }
    
    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
}
