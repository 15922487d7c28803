/*
 * Builds a box-action analytics event for one package and hands it to the KInfoc client, which
 * reads getEventName and the toString query text.
 */
package ks.cm.antivirus.notification.intercept.report;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.InfocEvent;

public class BoxReport extends InfocEvent {
    private final byte action;
    private final String packageName;
    private final short reportVersion = 2;

    public BoxReport(byte action, String packageName){
        this.action =action;
        this.packageName = packageName;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_antinoti_box";
    }

    @Override
    public String toString() {
        // For example, action 2 and package a.b give "action=2&packagename=a.b&ver=2".
        return "action=" + action + "&packagename=" + packageName + "&ver=" + reportVersion;
    }

    public void send(){
        KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportData(this);
    }
}
