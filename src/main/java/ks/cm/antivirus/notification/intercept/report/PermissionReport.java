/*
 * Carries one permission-notification action with app and notification counts as an analytics
 * event; send passes it to the KInfoc client, which reads getEventName and toString.
 */
package ks.cm.antivirus.notification.intercept.report;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.InfocEvent;

public class PermissionReport extends InfocEvent {
    /**
     * All fields are final and set in the constructor, so the report text is fixed once the object
     * exists.
     */
    private final byte action;
    private final short reportVersion = 1;
    private final int appCount;
    private final int notiCount;

    public PermissionReport(byte action, int appCount, int notiCount){
        this.action =action;
        this.appCount = appCount;
        this.notiCount = notiCount;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_antinoti_permnoti";
    }

    @Override
    public String toString() {
        // For example, action 1, 5 apps and 12 notifications give
        // "action=1&app_count=5&noti_count=12&ver=1".
        return "action=" + action + "&app_count=" + appCount + "&noti_count=" + notiCount + "&ver=" + reportVersion;
    }

    public void send(){
        KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportData(this);
    }
}
