package ks.cm.antivirus.guide;

import android.view.View;

import ks.cm.antivirus.common.ui.CommonDialog;

class GuideInstallCmDialog$11 implements View.OnClickListener {

	final GuideInstallCmDialog dialog;
	final CommonDialog builder;

	GuideInstallCmDialog$11(GuideInstallCmDialog dialog,  CommonDialog builder) {
		this.dialog = dialog;
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		// Cancel button of the install-update dialog. fromSource is 0 on that path, so the
		// remaining pressHome flag reports nothing.
		builder.dismiss();
		dialog.finish();
	}
}
