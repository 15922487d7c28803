package ks.cm.antivirus.guide;

import android.view.View;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.config.FeatureKeys;
import ks.cm.antivirus.main.GPHelper;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.ReferCmEvent;
import ks.cm.antivirus.scan.stats.ScanStatsReporter;

/**
 * Positive button of the install-update dialog. The stored source decides the referrer and the
 * stats.
 */
class GuideInstallCmDialog$12 implements View.OnClickListener {

    final GuideInstallCmDialog dialog;
	final String action;
    final CommonDialog builder;

	GuideInstallCmDialog$12(GuideInstallCmDialog dialog, String from, CommonDialog builder) {
		this.dialog = dialog;
		action = from;
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		// Opens FeatureKeys.RECOMMEND_PACKAGE rather than ActivityLauncher's target. The
		// install-update source uses referrer 200163 and records an action and a click. Any other
		// source uses 200156 and records only an action.
		if (action.equals(GuideInstallCmDialog.GAME_INSTALL_UPDATE_RECOMMEND_CM)) {
			KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportData(new ReferCmEvent(2, 0, 7, 2));
			GPHelper.openMarketWithReferrer(dialog, FeatureKeys.RECOMMEND_PACKAGE, 200163);
			ScanStatsReporter.reportAction(40611, ScanStatsReporter.TYPE_NORMAL);
			ScanStatsReporter.reportClick(40611, ScanStatsReporter.TYPE_NORMAL);
		} else {
			KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportData(new ReferCmEvent(2, 0, 9, 2));
			GPHelper.openMarketWithReferrer(dialog, FeatureKeys.RECOMMEND_PACKAGE, 200156);
			ScanStatsReporter.reportAction(40609, ScanStatsReporter.TYPE_NORMAL);
		}
		builder.dismiss();
		dialog.finish();
	}
}
