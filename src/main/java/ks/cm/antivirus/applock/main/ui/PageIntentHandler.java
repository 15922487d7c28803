/*
 * The page number comes from the intent's activityPage extra and falls back to 3 when the intent
 * or extra is absent. It is sent in a LollipopReport with values 4 and 1 before app lock is
 * opened.
 */
package ks.cm.antivirus.applock.main.ui;

import android.content.Intent;

import ks.cm.antivirus.applock.util.launcher.RouteCallback;
import ks.cm.antivirus.report.LollipopReport;

/**
 * Reports the page given by the intent and opens app lock
 *
 */
public class PageIntentHandler implements RouteCallback {
	@Override
	public void onResult(Intent nextIntent) {
		int page = 3;
		if (null != nextIntent) {
			// The extras class loader is set before the first extra is read.
			nextIntent.setExtrasClassLoader(LollipopReport.class.getClassLoader());
			page = nextIntent.getIntExtra("activityPage", 3);
		}

		new LollipopReport(4, page, 1).report();
		AppLockMainFragment.openAppLock();
	}
}
