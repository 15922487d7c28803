/*
 * Builds a one-time install event and sends it through KInfocClient, then opens a report window
 * that ends at the next midnight. report() acts only while GlobalPref still marks a new install.
 * After sending, it clears that mark and stores the window end, which isInReportWindow later
 * compares against the clock. The network type is captured when the object is built, while the
 * activation time is read each time toString runs.
 */
package ks.cm.antivirus.scan;

import com.ijinshan.common.kinfoc.KInfocClient;

import java.util.Calendar;

import ks.cm.antivirus.common.ChannelUtils;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.InfocEvent;

/**
 * Install event report.
 *
 */
public class InstallReport extends InfocEvent {
    private int networkType = 0;
    
    public InstallReport() {
        super();
        networkType = ActivityStarter.getNetworkType(MobileDubaApplication.getInstance().getApplicationContext());
    }
    
    @Override
    public String getEventName() {
        return "cmsecurity_install";
    }

    @Override
    public String toString() {
        String activeTime = String.valueOf(System.currentTimeMillis() / 1000); // seconds since epoch
        String channel = ChannelUtils.getChannel();
        StringBuilder builder = new StringBuilder();
        builder.append("packagechannel=").append(channel);
        builder.append("&activetime=").append(activeTime);
        builder.append("&net=").append(networkType);
        String gpChannel = GlobalPref.getInstance().getGpChannel();
        builder.append("&gpchannel=").append(gpChannel != null ? gpChannel : "UNKONW");
        return builder.toString();
    }
    
    public void report() {
        if (GlobalPref.getInstance().isNewInstall()) {
            KInfocClient client = KInfocClient.getInstance(MobileDubaApplication.getInstance().getApplicationContext());
            // When no client is available, nothing is sent and the new-install mark stays set, so
            // a later call to report() tries again.
            if (client != null) {
                client.reportData(getEventName(), toString(), true, null);
                GlobalPref.getInstance().markNotNewInstall();
                GlobalPref.getInstance().setNewInstallReport(nextMidnightMillis());
            }
        }
    }
    
    static long nextMidnightMillis() {
        long now = Calendar.getInstance().getTimeInMillis();
        // Example: now = 90,000,000 ms gives 86,400,000 - 3,600,000 + 90,000,000 = 172,800,000.
        // When now is an exact multiple of a day, the result is a full day later.
        long xx = (24 * 60 * 60 * 1000);
        return xx - (now % xx) + now; // next UTC midnight in millis
    }
    
    public static boolean isInReportWindow() {
        long time = GlobalPref.getInstance().getNewInstallReport();
        return (Calendar.getInstance().getTimeInMillis() <= time);
    }

}
