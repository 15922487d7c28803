/*
 * Runs when the new-user App Lock route returns. It reads the caller's "from" code, defaulting to
 * 11, and reports the usage-access result only when full usage access is granted. It then
 * announces activation if needed, sends the carried new-user report item as PAGE_13, and starts
 * the Intent stored under "next".
 */
package ks.cm.antivirus.applock.ui;

import android.content.Intent;

import ks.cm.antivirus.applock.report.AppLockNewUserReportItem;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.UsageStatsHelper;
import ks.cm.antivirus.applock.util.launcher.RouteCallback;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.EventReporter;
import ks.cm.antivirus.report.LollipopReport;

public class AppLockNewUserIntentHandler implements RouteCallback {

	@Override
	public void onResult(final Intent extra) {
		if (extra == null) {
			return;
		}

		// The extras class loader is set before any extra is read so custom parcelables in the
		// Bundle can be rebuilt.
		extra.setExtrasClassLoader(LollipopReport.class.getClassLoader());
		int from = extra.getIntExtra("from", 11);
		// Evaluated once; both the LollipopReport and the report-item step depend on this single
		// result.
		boolean hasFullUsageAccess = UsageStatsHelper.hasFullUsageAccess();
		if (hasFullUsageAccess) {
			LollipopReport report = new LollipopReport(4, from, 1);
			EventReporter.getInstance().report(report);
		}
		if (!AppLockPrefs.getInstance().isActivated()) {
			AppLockHelper.announceAppLockActive();
		}

		// The loader is swapped before unparcelling "report"; no cast is needed here because the
		// generic return type is inferred.
		extra.setExtrasClassLoader(AppLockNewUserReportItem.class.getClassLoader());
		if (hasFullUsageAccess) {
			AppLockNewUserReportItem reportItem = extra.getParcelableExtra("report");
			if (reportItem != null) {
				reportItem.setActionAndReport(AppLockNewUserReportItem.PAGE_13);
			}
		}

		Intent next = extra.getParcelableExtra("next");
		if (next != null) {
			// NEW_TASK lets the launch work from a context that is not an Activity, and CLEAR_TOP
			// removes activities above an existing instance of the target.
			next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MobileDubaApplication.getInstance().startActivity(next);
		}
	}
}
