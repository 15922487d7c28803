package ks.cm.antivirus.guide;

import android.view.View;

import ks.cm.antivirus.common.ui.CommonDialog;

class GuideInstallCmDialog$4 implements View.OnClickListener {

	final GuideInstallCmDialog dialog;
	final CommonDialog builder;

	GuideInstallCmDialog$4(GuideInstallCmDialog dialog,  CommonDialog builder) {
		this.dialog = dialog;
		this.builder =  builder;
	}

	@Override
	public void onClick(View v) {
		// Both flags are cleared, so result 4 is reported here once and not again by $5 or
		// onDestroy.
		dialog.pressHome = false;
		GuideReporter.reportNotificationResult(4);
		dialog.isBack = false;
		builder.dismiss();
		dialog.finish();
	}
}
