/*
 * Resumes a pending interception flow based on the resume flags in NotiPrefs. The settings-page
 * flag starts the setup flow and takes priority over the recovery flag, which restarts the flow
 * directly. Both flags end up cleared whichever branch ran.
 */
package ks.cm.antivirus.notification.intercept.flow;

import ks.cm.antivirus.notification.intercept.config.NotiPrefs;

public class FlowDispatcher {
    public static void checkAndStart() {
        boolean entrySettingsPage = NotiPrefs.getInstance().isSettingPageEntered();
        boolean entryRecoveryPage = NotiPrefs.getInstance().isFunctionRecoveryEntered();

        if (entrySettingsPage) {
            startSetupFlow();
        } else if (entryRecoveryPage) {
            startDirectFlow();
        }

        FlowActions.disableInterception();
    }

    public static void startSetupFlow() {
        FlowStarter.dispatchFlow();
    }

    public static void startDirectFlow() {
        FlowController.getInstance().restartFlow();
    }
}
