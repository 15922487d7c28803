/*
 * Defines the operations a DialogWrapper forwards to: showing and dismissing its view, reporting
 * visibility, and storing listeners and window options. An implementation may ignore setters, and
 * the default controller in DialogWrapper ignores most of them.
 */
package ks.cm.antivirus.common.ui;

import android.content.DialogInterface;
import android.view.View;

public interface DialogController {
    public void showDialog(final DialogWrapper dialog, View view);
    public void dismissDialog(DialogWrapper dialog);
    public boolean isShowing();
    public void setOnDismissListener(DialogInterface.OnDismissListener listener);
    public void setOnKeyListener(DialogInterface.OnKeyListener keyListener);
    public void setWindowType(int windowType);
    public void setOnCancelListener(DialogInterface.OnCancelListener listener);
    public void setOnShowListener(DialogInterface.OnShowListener listener);
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside);
    public void setCancelable(boolean cancelable);
}
