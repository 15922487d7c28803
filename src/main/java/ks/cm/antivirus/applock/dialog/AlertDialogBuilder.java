/*
 * Shows a single-button alert inside a host activity and finishes that activity when the user
 * closes the alert. show first closes any earlier dialog without finishing the host. The button
 * and the dismiss listener both close the dialog and finish the host. dismiss removes the listener
 * first, so closing the dialog this way leaves the host running.
 */
package ks.cm.antivirus.applock.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.common.ui.CommonDialog;

public class AlertDialogBuilder implements DialogBuilder {

    private CommonDialog dialog;

    @Override
    public void show(final Activity activity, Bundle extras) {
        closeDialog(null);
        dialog = new CommonDialog(activity);
        dialog.setStyle(0);
        dialog.setTitle(R.string.lz);
        dialog.setColor(R.color.d6);
        dialog.setMessage(activity.getString(R.string.hr));
        dialog.setButton(R.string.r7, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dialog.dismiss below fires onDismiss, which calls closeDialog again. By then the
                // activity is finishing, so finish is not called twice.
                closeDialog(activity);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                closeDialog(activity);
            }
        });
        dialog.show();
    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            // Clearing the listener stops onDismiss from finishing the activity when
            // DialogActivity calls this method from finish or onDestroy.
            dialog.setOnDismissListener(null);
        }
        closeDialog(null);
    }

    final void closeDialog(Activity activity) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // A null activity only closes the dialog. The isFinishing check avoids repeated finish
        // calls.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

}
