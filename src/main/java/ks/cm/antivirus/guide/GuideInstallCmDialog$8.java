package ks.cm.antivirus.guide;

import android.view.View;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.ReferCmEvent;
import ks.cm.antivirus.scan.stats.ScanStatsReporter;
import com.alterel.launcher.ActivityLauncher;

/**
 * Positive button shared by both game-boost dialogs. "action" holds the "from" extra.
 */
class GuideInstallCmDialog$8 implements View.OnClickListener {

    final GuideInstallCmDialog dialog;
	final String action;
    final CommonDialog builder;

	GuideInstallCmDialog$8(GuideInstallCmDialog dialog, String from, CommonDialog builder) {
		this.dialog = dialog;
		action = from;
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		dialog.pressHome = false;
        dialog.isBack = false;
		// GAME_BOOST_RECOMMEND_CM records only a 40609 action. Any other source, meaning the
		// scan-safe card, records a 40118 action and click and sends a different event.
		if (action.equals(GuideInstallCmDialog.GAME_BOOST_RECOMMEND_CM)) {
			ScanStatsReporter.reportAction(40609, ScanStatsReporter.TYPE_NORMAL);
			KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportData(new ReferCmEvent(2, 0, 4, 2));
		} else {
			ScanStatsReporter.reportAction(40118, ScanStatsReporter.TYPE_NORMAL);
			ScanStatsReporter.reportClick(40118, ScanStatsReporter.TYPE_NORMAL);
			KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportData(new ReferCmEvent(2, 0, 5, 2));
		}
		// The scan-safe card opens the store with referrer 200161; the plain game-boost source
		// uses 200156.
		if (action.equals(GuideInstallCmDialog.GAME_BOOST_RECOMMEND_CM_SCAN_SAFE_RESULT_CARD)) {
			dialog.showAppInGooglePlayByGameBoostCard(ActivityLauncher.getTargetPackageName());
		} else {
			dialog.showAppInGooglePlayByGameBoost(ActivityLauncher.getTargetPackageName());
		}
		builder.dismiss();
		dialog.finish();
	}
}
