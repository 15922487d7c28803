package ks.cm.antivirus.guide;

import android.content.DialogInterface;

import com.ijinshan.utils.log.DebugMode;

class GuideInstallCmDialog$5 implements DialogInterface.OnDismissListener {

	final GuideInstallCmDialog dialog;

	GuideInstallCmDialog$5(GuideInstallCmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// A back or outside-touch dismissal reports result 4, the same code as the negative button
		// in $4 and a home press in onDestroy.
		if (this.dialog.isBack) {
			this.dialog.pressHome = false;
			GuideReporter.reportNotificationResult(4);
			DebugMode.log(GuideInstallCmDialog.TAG, "按Back键");
			this.dialog.finish();
		}
	}
}
