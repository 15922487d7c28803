package ks.cm.antivirus.guide;

import android.content.DialogInterface;

class GuideInstallCmDialog$7 implements DialogInterface.OnDismissListener {

	final GuideInstallCmDialog dialog;

	GuideInstallCmDialog$7(GuideInstallCmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// A dismissal without a button reports 7, the same code onDestroy uses for a home press.
		if (this.dialog.isBack) {
			this.dialog.pressHome = false;
			GuideReporter.reportTestSetting(7);
			this.dialog.finish();
		}
	}
}
