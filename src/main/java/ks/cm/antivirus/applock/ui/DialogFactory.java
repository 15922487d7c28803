/*
 * Builds the dialogs of the app lock screens. createDialogBuilder hands out a DialogBuilder tied
 * to a callback. showConfirmDialog builds and shows a one-off CommonDialog for a recommended app
 * and wires its two buttons itself.
 */
package ks.cm.antivirus.applock.ui;

import android.app.Activity;
import android.view.View;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.main.ui.ExtraAppItem;
import ks.cm.antivirus.applock.main.ui.RecommendManager;
import ks.cm.antivirus.common.ui.CommonDialog;

/**
 * Dialogs of the app lock screens.
 */
public class DialogFactory {

    public static DialogBuilder createDialogBuilder(Activity activity, DialogCallback callback) {
        return new DialogBuilder(activity, callback);
    }

    /**
     * Asks whether to get the recommended app of the row; OK opens its store page.
     */
    public static void showConfirmDialog(Activity activity, final ExtraAppItem item) {
        // Each call makes a new dialog that nothing keeps; its listeners reach it through this
        // captured final variable.
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(item.getTitle());
                dialog.setPositiveButton(R.string.applock_get_app, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Recorded after dismissing; Cancel only dismisses.
                RecommendManager.recordRecommendation(item);
            }
        });
        dialog.setNegativeButton(R.string.applock_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
