package ks.cm.antivirus.guide;

import android.view.View;

import ks.cm.antivirus.common.ui.CommonDialog;
import com.alterel.launcher.ActivityLauncher;
import ks.cm.antivirus.scan.stats.ScanStatsReporter;

/**
 * Positive button of the insufficient-storage dialog.
 */
class GuideInstallCmDialog$1 implements View.OnClickListener {

	final GuideInstallCmDialog dialog;
	final CommonDialog builder;

	GuideInstallCmDialog$1(GuideInstallCmDialog dialog,  CommonDialog builder) {
		this.dialog = dialog;
		this.builder =  builder;
	}

	@Override
	public void onClick(View v) {
		// Both flags are cleared before dismiss, so neither the dismiss listener ($7) nor
		// onDestroy reports a second result.
		dialog.pressHome = false;
		dialog.isBack = false;
		GuideReporter.reportNotificationResult(3);
		dialog.showAppInGooglePlayByInsuffStorageNotify(ActivityLauncher.getTargetPackageName());
		builder.dismiss();
		dialog.finish();
		GuideReporter.reportTestSetting(4);
		ScanStatsReporter.reportAction(40603, ScanStatsReporter.TYPE_NORMAL);
		ScanStatsReporter.reportClick(40603, ScanStatsReporter.TYPE_NORMAL);
	}
}
