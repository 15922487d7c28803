/*
 * Carries timing statistics for the "cmsecurity_applock_track" event. The six ints given at
 * construction are emitted as maxtime, mintime, averagetime, firsttime, daycount and dayfailcount,
 * plus ver=1. report sends whenever a client exists. hasSixEnding is a separate static check on
 * the device id, and report itself does not call it.
 */
package ks.cm.antivirus.applock.report;

import com.alterel.security.util.DeviceUtils;
import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.InfocEvent;

public class AppLockTrackReport extends InfocEvent {
    
    private int maxTime = 0;
    private int minTime = 0;
    private int averageTime = 0;
    private int firstTime = 0;
    private int dayCount = 0;
    private int dayFailCount = 0;
    private int version = 1;

    public AppLockTrackReport(int maxTime, int minTime, int averageTime, int firstTime, int dayCount, int dayFailCount) {
        super();
        this.maxTime = maxTime;
        this.minTime = minTime;
        this.averageTime = averageTime;
        this.firstTime = firstTime;
        this.dayCount = dayCount;
        this.dayFailCount = dayFailCount;
    }


    @Override
    public String getEventName() {
        return "cmsecurity_applock_track";
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("maxtime");
        sb.append("=");
        sb.append(maxTime);
        sb.append("&");
        sb.append("mintime");
        sb.append("=");
        sb.append(minTime);
        sb.append("&");
        sb.append("averagetime");
        sb.append("=");
        sb.append(averageTime);
        sb.append("&");
        sb.append("firsttime");
        sb.append("=");
        sb.append(firstTime);
        sb.append("&"); 
        sb.append("daycount");
        sb.append("=");
        sb.append(dayCount);
        sb.append("&"); 
        sb.append("dayfailcount");
        sb.append("=");
        sb.append(dayFailCount);
        sb.append("&"); 
        sb.append("ver");
        sb.append("=");
        sb.append(version);
        return sb.toString();
    }
    
    /**
     * Returns true only when the device id has at least two characters and its last character,
     * read as a hex digit, equals 6. For example, an id ending "a6" gives true and one ending "a7"
     * gives false.
     */
    public static boolean hasSixEnding() {
        boolean has = false;
        String deviceId = DeviceUtils.getDeviceId(MobileDubaApplication.getInstance()
                .getApplicationContext());
        if (deviceId != null && deviceId.length() > 1) {
            char endChar = deviceId.charAt(deviceId.length() - 1);
            try {
                // A non-hex last character such as 'z' throws NumberFormatException, which is
                // caught, so the result stays false.
                int endInt = Integer.parseInt(String.valueOf(endChar), 16); 
                
                if (endInt == 6) {
                    has = true;
                }
            } catch (Exception e) {
            }
        }
        return has;
    }

    public void report() {

        // Each call sends when a client exists; any Exception from the client is swallowed, so
        // report does not fail the caller.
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
