/*
 * Route callback that, on any result, starts the intercept flow through
 * FlowDispatcher.checkAndStart and ignores the intent it receives.
 */
package ks.cm.antivirus.notification.intercept.route;

import android.content.Intent;

import ks.cm.antivirus.applock.util.launcher.RouteCallback;
import ks.cm.antivirus.notification.intercept.flow.FlowDispatcher;

public class InterceptLauncher implements RouteCallback {

    @Override
    public void onResult(Intent intent) {
        FlowDispatcher.checkAndStart();
    }

}
