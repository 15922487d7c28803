/*
 * Reports LollipopReport event 4 with the sourceId of the last shown prompt when the settings
 * route returns.
 */
package ks.cm.antivirus.applock.util;

import android.content.Intent;

import ks.cm.antivirus.applock.util.launcher.RouteCallback;
import ks.cm.antivirus.report.LollipopReport;

public class UsageSettingsReturnListener implements RouteCallback {
    @Override
    public void onResult(Intent data) {
        new LollipopReport(4, UsageStatsHelper.sourceId, 1).report();
    }
}
