package ks.cm.antivirus.apkscan;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Reports the end of a scan: type 1 for the first engine, 2 for the second.
 */
public class ScanReporter {

    private static ScanReporter sInstance;

    public static synchronized ScanReporter getInstance() {
        if (sInstance == null) {
            sInstance = new ScanReporter();
        }
        return sInstance;
    }

    public void reportScan(byte type, boolean finished) {
        KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportData("cmsecurity_scan",
                "type=" + type + "&finished=" + (finished ? 1 : 0));
    }
}
