/*
 * Route condition that holds when UsageStatsHelper reports full usage access. launch passes this
 * condition class, the callback class and the intent to LockServiceClient.requestPermission.
 */
package ks.cm.antivirus.applock.util.launcher;

import android.content.Intent;

import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.util.UsageStatsHelper;

public class LockServiceRouteChecker extends RouteCondition {

    @Override
    public boolean isAvailable() {
        return UsageStatsHelper.hasFullUsageAccess();
    }

    public static void launch(Class<? extends RouteCallback> action, Intent intent) {
        LockServiceClient.requestPermission(LockServiceRouteChecker.class, action, intent);
    }

}
