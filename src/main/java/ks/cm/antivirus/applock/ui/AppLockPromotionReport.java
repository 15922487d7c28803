/*
 * Reporting event with an action code, an activity page and an app name, written by toString as
 * pairs like "action=3&activitypage=0&appname=0" under a fixed event name.
 */
package ks.cm.antivirus.applock.ui;

import ks.cm.antivirus.report.InfocEvent;

public class AppLockPromotionReport extends InfocEvent {

    private int action;
    private int activityPage;
    private String appName;

    public AppLockPromotionReport(int action) {
        this(action, 0, "0");
    }

    public AppLockPromotionReport(int action, String appName) {
        this(action, 0, appName);
    }

    public AppLockPromotionReport(int action, int activityPage) {
        this(action, activityPage, "0");
    }

    /**
     * All shorter constructors end here; a null or empty appName becomes "0", the same placeholder
     * they pass, so appname is never empty in the output.
     */
    public AppLockPromotionReport(int action, int activityPage, String appName) {
        this.action = action;
        this.activityPage = activityPage;

        if (android.text.TextUtils.isEmpty(appName)) {
            appName = "0";
        }
        this.appName = appName;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_applock_promotion";
    }

    @Override
    public String toString() {
        return new StringBuffer().append("action=").append(action)
                .append("&").append("activitypage=").append(activityPage)
                .append("&").append("appname=").append(appName)
                .toString();

    }
}
