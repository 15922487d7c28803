/*
 * Reports a single action value as the "cmsecurity_applock_tab" event. For example, new
 * AppLockTabReport(2).report() sends "action=2" with no ver key.
 */
package ks.cm.antivirus.applock.report;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.InfocEvent;

public class AppLockTabReport extends InfocEvent {
    
    private int action;

    public AppLockTabReport(int action) {
        super();
        this.action = action;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_applock_tab";
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("action");
        sb.append("=");
        sb.append(action);
        return sb.toString();
    }

    public void report() {

        // Unlike the hide-text and lock-app reports, this one catches any Exception from getting
        // or calling the client, so none reaches the caller.
        try {
            KInfocClient infoc = KInfocClient.getInstance(MobileDubaApplication.getInstance()
                    .getApplicationContext());
            if (infoc != null) {
                infoc.reportData(getEventName(), toString(), false, null);
            }
        } catch (Exception e) {
        }

    }

}
