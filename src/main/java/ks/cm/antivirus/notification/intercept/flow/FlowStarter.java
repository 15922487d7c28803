/*
 * startFlow stores the interception switch as on and marks the policy page as launched, then
 * dispatches. dispatchFlow opens listener settings when access is missing, or otherwise runs the
 * flow.
 */
package ks.cm.antivirus.notification.intercept.flow;

import ks.cm.antivirus.notification.intercept.config.NotiPrefs;

public class FlowStarter {
    public static void startFlow() {
        NotiPrefs.getInstance().applyInterceptManager(true, true);

        dispatchFlow();
    }

    public static void dispatchFlow() {
        if (FlowActions.isListenerDisabled()) {
            FlowActions.enableInterception();

            FlowActions.openListenerSettings();
        } else {
            FlowController.getInstance().runFlow();
        }
    }
}
