package ks.cm.antivirus.applock.ui;

import android.app.Activity;
import android.view.View;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.main.ui.ExtraAppItem;
import ks.cm.antivirus.applock.main.ui.RecommendManager;
import ks.cm.antivirus.common.ui.CommonDialog;

public class DialogFactory {

    public static DialogBuilder createDialogBuilder(Activity activity, DialogCallback callback) {
        return new DialogBuilder(activity, callback);
    }

    /**
     * Asks before opening the store page of a recommended app.
     */
    public static void showConfirmDialog(Activity activity, final ExtraAppItem item) {
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(item.getTitle());
        dialog.setMessage(item.getSubtitle());
        dialog.setPositiveButton(R.string.a9q, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                RecommendManager.recordRecommendation(item);
            }
        });
        dialog.setNegativeButton(R.string.nm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
