/*
 * Wraps a CommonDialog so callers get chained setup and a single DialogCallback for the outcome.
 * The constructor hooks dismissal to onDismissed. Each button setter installs a listener that
 * dismisses the dialog and then reports onConfirm or onCancel. show and dismiss pass straight to
 * the dialog. Title and buttons are set before show, and a null callback leaves the dialog working
 * with no reports.
 */
package ks.cm.antivirus.applock.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import ks.cm.antivirus.common.ui.CommonDialog;

/**
 * A two-button dialog whose buttons close it and call the DialogCallback.
 */
public class DialogBuilder {
    private final CommonDialog dialog;
    private final DialogCallback callback;

    DialogBuilder(Activity activity, DialogCallback callback) {
        this.dialog = new CommonDialog(activity);
        this.callback = callback;
        // Registered once here, so any dismissal reaches onDismissed, whether it comes from a
        // button, from dismiss() or from the dialog closing itself.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (DialogBuilder.this.callback != null) {
                    DialogBuilder.this.callback.onDismissed();
                }
            }
        });
    }

    public DialogBuilder setPositiveButton(String text) {
        dialog.setPositiveButton(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so onConfirm acts with the
                // dialog already closing.
                dialog.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        return this;
    }

    public DialogBuilder setNegativeButton(String text) {
        dialog.setNegativeButton(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        return this;
    }

    public DialogBuilder setTitle(String title) {
        dialog.setTitle(title);
        return this;
    }

    /**
     * Returns void, so it ends a setter chain.
     */
    public void setMessage(CharSequence message) {
        dialog.setMessage(message);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
