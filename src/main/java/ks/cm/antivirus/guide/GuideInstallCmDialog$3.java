package ks.cm.antivirus.guide;

import android.view.View;

import com.alterel.launcher.ActivityLauncher;

import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.scan.stats.ScanStatsReporter;

/**
 * Positive button of the generic notification dialog.
 */
class GuideInstallCmDialog$3 implements View.OnClickListener {

	final GuideInstallCmDialog dialog;
	final CommonDialog builder;

	GuideInstallCmDialog$3(GuideInstallCmDialog dialog, CommonDialog builder) {
		this.dialog = dialog;
		this.builder =  builder;
	}

	@Override
	public void onClick(View v) {
		dialog.pressHome = false;
		dialog.isBack = false;
		GuideReporter.reportNotificationResult(3);
		dialog.showAppInGooglePlayByNotify(ActivityLauncher.getTargetPackageName());
		builder.dismiss();
		dialog.finish();
		// After the store is opened, the notification limit is marked as reached and
		// GuideScheduler polling stops.
		GuideHelper.markNotificationLimitReached();
		GuideScheduler.getInstance().stopPolling();
		ScanStatsReporter.reportAction(40605, ScanStatsReporter.TYPE_NORMAL);
		ScanStatsReporter.reportClick(40605, ScanStatsReporter.TYPE_NORMAL);
	}
}
