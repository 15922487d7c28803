/*
 * Records how an app was locked and reports it as "cmsecurity_applock_lockapp". The constructor
 * fixes five values, and toString orders them as use_new, recom, locktype, lockway and appname,
 * then ver=1. report sends that string only when the sampling gate passes. Nothing changes the
 * instance after construction, so toString returns the same text each time.
 */
package ks.cm.antivirus.applock.report;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.InfocEvent;

public class AppLockLockAppReport extends InfocEvent {
    
    private int useNew = 0;
    private int recom = 0;
    private int lockType = 0;
    private int lockWay = 0;
    private String appName = "";
    private int version = 1;

    public AppLockLockAppReport(int useNew, int recom, int lockType, int lockWay, String appName) {
        super();
        this.useNew = useNew;
        this.recom = recom;
        this.lockType = lockType;
        this.lockWay = lockWay;
        this.appName = appName;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_applock_lockapp";
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("use_new");
        sb.append("=");
        sb.append(useNew);
        sb.append("&");
        sb.append("recom");
        sb.append("=");
        sb.append(recom);
        sb.append("&");
        sb.append("locktype");
        sb.append("=");
        sb.append(lockType);
        sb.append("&");
        sb.append("lockway");
        sb.append("=");
        sb.append(lockWay);
        sb.append("&");        
        sb.append("appname");
        sb.append("=");
        sb.append(appName);
        sb.append("&");        
        sb.append("ver");
        sb.append("=");
        sb.append(version);
        return sb.toString();
    }

    public void report() {
        
        // Uses the same gate as AppLockForgotReport: nothing is sent unless
        // ActivityStarter.isProbabilityHit(12) is true.
        if (ActivityStarter.isProbabilityHit(12)) {
            KInfocClient infoc = KInfocClient.getInstance(MobileDubaApplication.getInstance()
                    .getApplicationContext());
            // A null client makes the call a silent no-op even after the gate has passed.
            if (infoc != null) {
                infoc.reportData(getEventName(), toString(), false, null);
            }
        }
    }

}
