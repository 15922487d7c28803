/*
 * Analytics event describing one package found by PreinstallChecker. toString builds a query-style
 * payload with the install time formatted in local time. report sends that payload under a fixed
 * event name through KInfocClient, but only when a probability check passes.
 */
package ks.cm.antivirus.base2.preinstall;

import com.ijinshan.common.kinfoc.KInfocClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.InfocEvent;

public class PreinstallEvent extends InfocEvent {
    /**
     * Scenario codes stored in newUser: 1 for the fresh-install check and 2 for the asynchronous
     * pass.
     */
    public static final int USER_MANU = 2;
    public static final int USER_NEW = 1;
    
    private String packageName = "";
    
    private int newUser = 1; 
    
    private long installTime = 0; 
    
    /**
     * 1 when the package was first installed within 3 minutes of com.android.vending, otherwise 0.
     */
    private int isDefault = 0; 
    
    /**
     * @param newUser report for new user or it is a manual report
     */
    public PreinstallEvent (String packageName, int newUser, long tm, int isDefault) {
        this.packageName = packageName; 
        this.newUser = newUser;
        this.installTime = tm;
        this.isDefault = isDefault;
    }
    
    
    private String formatInstallTime() {
        // A new formatter is made on each call; a time of 0 formats as the epoch in the device's
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(installTime);
        return sdf.format(calendar.getTime());
    }
    
    @Override
    public String getEventName() {
        return "cmsecurity_prinstall_app";
    }
    
    @Override
    public String toString() {
        // The payload's ver field is fixed at 4.
        return "packagename=" +  packageName + "&newuser=" +  newUser + "&install_time=" +  formatInstallTime() + 
                "&is_default=" + isDefault + "&ver=" + 4;
    }

    public void report() {
        // Sampled: nothing is sent unless isProbabilityHit(6) returns true, and a null client also
        // drops the event without notice.
        if (ActivityStarter.isProbabilityHit(6)) {
            KInfocClient client = KInfocClient.getInstance(MobileDubaApplication.getInstance().getApplicationContext());
            if (null != client) {
                client.reportData(getEventName(), toString(), true, null);
            }
        }
    }
}
