/*
 * Route condition whose isAvailable mirrors FlowActions.isListenerEnabled, with a static
 * launchTask that hands MainUiRouteChecker, the caller's RouteCallback class and the intent to
 * LockServiceClient.requestPermission.
 */
package ks.cm.antivirus.notification.intercept.route;

import android.content.Intent;

import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.util.launcher.MainUiRouteChecker;
import ks.cm.antivirus.applock.util.launcher.RouteCallback;
import ks.cm.antivirus.applock.util.launcher.RouteCondition;
import ks.cm.antivirus.notification.intercept.flow.FlowActions;

public class InterceptGate extends RouteCondition {

    private static InterceptGate instance = null;

    @Override
    public boolean isAvailable() {
        return FlowActions.isListenerEnabled();
    }

    /**
     * Static, so callers need no InterceptGate instance; the callback class is passed as a type
     * and not instantiated here.
     */
    public static void launchTask(Class<? extends RouteCallback> c, Intent intent) {
        LockServiceClient.requestPermission(
                MainUiRouteChecker.class,
                c,
                intent);
    }
}
