package ks.cm.antivirus.guide;

import android.content.DialogInterface;

class GuideInstallCmDialog$2 implements DialogInterface.OnDismissListener {

	final GuideInstallCmDialog dialog;

	GuideInstallCmDialog$2(GuideInstallCmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Finishes on every dismissal, whether from a button or not, without checking isBack.
		this.dialog.finish();
	}
}
