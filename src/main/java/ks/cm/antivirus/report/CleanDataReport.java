/*
 * Holds a page and action byte for the app-lock clean-data event and formats them as a query-style
 * string under a fixed event name.
 */
package ks.cm.antivirus.report;

public class CleanDataReport extends InfocEvent {
    private byte activityPage = 0;
    private byte action = 0;

    public CleanDataReport(byte activity, byte action) {
        activityPage = activity;
        this.action = action;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_applock_cleandata";
    }

    /**
     * Produces, for example, "activitypage=2&action=1&ver=1" from activity 2 and action 1.
     */
    @Override
    public String toString() {
        StringBuilder msg = new StringBuilder();
        msg.append("activitypage=").
                append(activityPage).
                append("&").
                append("action=").
                append(action).
                append("&ver=1");
        return msg.toString();
    }
}
