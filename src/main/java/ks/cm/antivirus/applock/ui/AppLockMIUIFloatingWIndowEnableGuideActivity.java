/*
 * Shows a guide for enabling floating windows on MIUI and closes itself once the user is done. On
 * MIUI 6 or 7 it hides the tips text and shows a one-button CommonDialog. Dismissing that dialog,
 * by its button or by cancelling, finishes the activity. On other versions, a touch on the l3 view
 * finishes it instead.
 */
package ks.cm.antivirus.applock.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.common.utils.FeatureChecks;

public class AppLockMIUIFloatingWIndowEnableGuideActivity extends Activity {
	boolean mIsMIUI6 = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bb);

		// Despite its name, the flag is also true on MIUI 7.
		mIsMIUI6 = FeatureChecks.isMiuiV6() || FeatureChecks.isMiuiV7();
		if (mIsMIUI6) {
			TextView tipsView = (TextView)findViewById(R.id.l4);
			// The null check lets a layout without the tips view still reach the dialog.
			if (tipsView != null) {
				tipsView.setVisibility(View.GONE);
			}
			final CommonDialog dialog = new CommonDialog(this);
            dialog.setDialogStyle(4);
            dialog.setTitleVisibility(8);
            dialog.setMessage(R.string.iq);
            dialog.setCancelable(true);
            dialog.hideNegativeButton();

            dialog.setPositiveButton(R.string.wd, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }, 0);

            // Because the dialog is cancelable, this listener handles both the button and a
            // back-key cancel, and either one closes the activity.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppLockMIUIFloatingWIndowEnableGuideActivity.this.finish();
                }
            });
            dialog.show();
		} else {
			findViewById(R.id.l3).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    AppLockMIUIFloatingWIndowEnableGuideActivity.this.finish();
                    // Returning true consumes the event, so the first touch event, normally the
                    // press, finishes the activity.
                    return true;
                }
            });
		}
	}
}
