/*
 * Route condition that holds when NotificationUtils reports the notification listener enabled.
 * launch passes this condition class, the callback class and the intent to
 * LockServiceClient.requestPermission.
 */
package ks.cm.antivirus.applock.util.launcher;

import android.content.Intent;

import ks.cm.antivirus.applock.main.ui.NotificationUtils;
import ks.cm.antivirus.applock.service.LockServiceClient;

public class MainUiRouteChecker extends RouteCondition {

    @Override
    public boolean isAvailable() {
        return NotificationUtils.isNotificationListenerEnabled();
    }

    public static void launch(Class<? extends RouteCallback> action, Intent intent) {
        LockServiceClient.requestPermission(MainUiRouteChecker.class, action, intent);
    }

}
