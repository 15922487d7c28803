/*
 * Reports what the app-lock result page showed: a show type, an operation and up to three app
 * names, with ver=1. State lives in public mutable fields. report() fills them on a new instance
 * and calls send(), which passes the whole event to KInfocClient.reportEvent rather than a
 * prebuilt string.
 */
package ks.cm.antivirus.report;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;

public class ApplockResultPageEvent extends InfocEvent {

    /**
     * Fields default to 0 and empty strings, so an instance sent without setting them reports
     * show_type=0, operation=0 and empty app names.
     */
    public int showType = 0;
    public int operation = 0;
    public String appName1 = "";
    public String appName2 = "";
    public String appName3 = "";

    @Override
    public String getEventName() {
        return "cmsecurity_applock_report_resultpage";
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("show_type")
                .append("=").append(showType)
                .append("&")
                .append("operation")
                .append("=").append(operation)
                .append("&")
                .append("appname1")
                .append("=").append(appName1)
                .append("&")
                .append("appname2")
                .append("=").append(appName2)
                .append("&")
                .append("appname3")
                .append("=").append(appName3)
                .append("&")
                .append("ver")
                .append("=").append(1);

        return sb.toString();
    }

    public void send() {
        KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportEvent(this);
    }

    /**
     * Null app names replace the empty defaults and are written as the text null by
     * StringBuffer.append. App names are not escaped.
     */
    public static void report(int showType, int operation, String appName1, String appName2, String appName3) {
        ApplockResultPageEvent event = new ApplockResultPageEvent();
        event.showType = showType;
        event.operation = operation;
        event.appName1 = appName1;
        event.appName2 = appName2;
        event.appName3 = appName3;
        event.send();
    }

}
