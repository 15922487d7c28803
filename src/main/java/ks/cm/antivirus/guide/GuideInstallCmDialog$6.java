package ks.cm.antivirus.guide;

import android.view.View;

import ks.cm.antivirus.common.ui.CommonDialog;

class GuideInstallCmDialog$6 implements View.OnClickListener {

	final GuideInstallCmDialog dialog;
	final CommonDialog builder;

	GuideInstallCmDialog$6(GuideInstallCmDialog dialog,  CommonDialog builder) {
		this.dialog = dialog;
		this.builder =  builder;
	}

	@Override
	public void onClick(View v) {
		// Clearing both flags keeps $7 and onDestroy from adding their own report (7) after this
		// one (3).
		dialog.pressHome = false;
		dialog.isBack = false;
		GuideReporter.reportTestSetting(3);
		builder.dismiss();
		dialog.finish();
	}
}
