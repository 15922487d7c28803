/*
 * Builds the "cmsecurity_applock_hidetext_flow" event and sends it. The constructor captures an
 * action, a page and an app name, toString joins them as
 * "action=..&activitypage=..&appname=..&ver=2", and report hands the event name and that string to
 * KInfocClient.
 */
package ks.cm.antivirus.applock.report;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.InfocEvent;

/**
 * 事件ID: cmsecurity_applock_hidetext_flow
 */
public class AppLockHideTextFlowReport extends InfocEvent {
    
    private int action;
    private int activityPage;
    private String appName;

    public AppLockHideTextFlowReport(int action, int activityPage, String appName) {
        super();
        this.action = action;
        this.activityPage = activityPage;
        this.appName = appName;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_applock_hidetext_flow";
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("action=");
        sb.append(action);

        sb.append("&activitypage=");
        sb.append(activityPage);

        sb.append("&appname=");
        sb.append(appName);

        // The version is a literal 2 rather than a field, so every instance reports ver=2.
        sb.append("&ver=");
        sb.append(2);

        return sb.toString();
    }

    /**
     * Sends on every call, with no sampling gate and no try block, so exceptions from the client
     * reach the caller; if getInstance returns null, nothing is sent.
     */
    public void report() {
        KInfocClient infoc = KInfocClient.getInstance(MobileDubaApplication.getInstance()
                .getApplicationContext());
        if (infoc != null) {
            infoc.reportData(getEventName(), toString(), false, null);
        }
    }

}
