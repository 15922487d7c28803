/*
 * Sends a one-off report that notification interception is active, but only when NotiPrefs says
 * interception is applied and the FlowActions listener is enabled. report() creates an instance
 * and calls sendIfActive, which checks both conditions and then passes getEventName and toString
 * to KInfocClient.
 */
package ks.cm.antivirus.report;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.intercept.config.NotiPrefs;
import ks.cm.antivirus.notification.intercept.flow.FlowActions;

public class AntinotiActiveEvent extends InfocEvent {

    @Override
    public String getEventName() {
        return "cmsecurity_antinoti_active";
    }

    /**
     * The operation value is 3 when NotiPrefs holds a keyword config and 1 otherwise. It is read
     * at the moment toString runs. ver is fixed at 1.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append("operation")
                .append("=")
                .append(NotiPrefs.getInstance().hasKeywordConfig() ? 3 : 1)
                .append("&")
                .append("ver").append("=").append(1)
                .toString();
    }

    private void sendIfActive() {
        // no reporting will be made if the feature is not active
        if (NotiPrefs.getInstance().isInterceptApplied() && FlowActions.isListenerEnabled()) {
            KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportData(getEventName(), toString(), true, null);
        }
    }

    public static void report() {
        new AntinotiActiveEvent().sendIfActive();
    }
}
