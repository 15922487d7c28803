/*
 * Reports one priority-notification operation on a package as an analytics event, sent through the
 * KInfoc client with getEventName and toString.
 */
package ks.cm.antivirus.notification.intercept.report;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.InfocEvent;

public class PriorityNotiReport extends InfocEvent{
    private final byte operation;
    private final byte reportVersion = 2;
    private final String packageName;
    public  PriorityNotiReport(byte operation, String packageName){
        this.operation = operation;
        this.packageName = packageName;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_antinoti_priority_noti";
    }

    @Override
    public String toString() {
        // For example, operation 1 on package a.b gives "operation=1&packagename=a.b&ver=2".
        return "operation=" + operation + "&packagename=" + packageName + "&ver=" + reportVersion;
    }

    public void send(){
        KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportData(this);
    }
}
