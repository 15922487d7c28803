package ks.cm.antivirus.guide;

import android.view.View;

import ks.cm.antivirus.common.ui.CommonDialog;

class GuideInstallCmDialog$9 implements View.OnClickListener {

	final GuideInstallCmDialog dialog;
	final CommonDialog builder;

	GuideInstallCmDialog$9(GuideInstallCmDialog dialog,  CommonDialog builder) {
		this.dialog = dialog;
		this.builder =  builder;
	}

	@Override
	public void onClick(View v) {
		// Negative button of the game-boost dialogs. Clearing isBack stops $10 from finishing the
		// activity a second time.
		dialog.pressHome = false;
		dialog.isBack = false;
		builder.dismiss();
		dialog.finish();
	}
}
