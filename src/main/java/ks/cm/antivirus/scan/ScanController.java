package ks.cm.antivirus.scan;

import ks.cm.antivirus.utils.BatteryUtils;

/**
 * Singleton that handles scan refresh requests.
 */
public class ScanController {
    private static ScanController instance;

    private static final String TAG = ScanController.class.getSimpleName();
    
    ScanCheckTask config;

    /**
     * Lazy singleton, created under the class lock on first use.
     */
    public static ScanController getInstance() {
        if (instance == null) {
            synchronized (ScanController.class) {
                if (instance == null) {
                    instance = new ScanController();
                }
            }
        }
        return instance;
    }

    private ScanController() {
    }
    
    /**
     * Only calls isAutoScanEnabled and discards its result.
     */
    public void refresh() {
        isAutoScanEnabled();
    }

    /**
     * Reads the battery status; auto scan is currently always reported as disabled.
     *
     * @return always <tt>false</tt>
     */
    private synchronized boolean isAutoScanEnabled () {
        if (BatteryUtils.getBatteryStatus().present) {
        }
        return false;
    }
}
