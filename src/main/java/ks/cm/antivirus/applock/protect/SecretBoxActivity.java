/*
 * Gates entry to private browsing behind a one-time notice. Until the prefs record the secret type
 * as acknowledged, a message dialog is shown: its positive button records the acknowledgement and
 * opens browsing, and any dismissal finishes the activity. Once acknowledged, browsing opens and
 * the activity finishes at once.
 */
package ks.cm.antivirus.applock.protect;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.alterel.security.util.SecurityCheckUtil;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.ui.CommonDialog;

public class SecretBoxActivity extends KsBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SecurityCheckUtil.checkIntent(getIntent());
		if (!AppLockPrefs.getInstance().isSecretTypeOk()) {
			mDialog = new CommonDialog(this);
			mDialog.setTitleVisibility(8);
			mDialog.setMessage(com.cmsecurity.notimanager.R.string.zc);
			mDialog.setDialogType(1);
			mDialog.setPositiveButton(com.cmsecurity.notimanager.R.string.an, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing first fires the dismiss listener's finish(), but finish only
					// schedules teardown, so the two calls after it still run.
					mDialog.dismiss();
					AppLockPrefs.getInstance().markSecretTypeOk();
					openPrivateBrowsing();
				}
			}, 1);
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
			mDialog.show();
		} else {
			openPrivateBrowsing();
			finish();
		}
	}

	final void openPrivateBrowsing() {
	}

	CommonDialog mDialog;
}
