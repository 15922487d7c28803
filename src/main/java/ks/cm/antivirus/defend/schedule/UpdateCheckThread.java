/*
 * Started once by the first getInstance call, this thread loops forever. Each pass waits about an
 * hour plus a per-install offset. If ScanTaskManager's latest stored time is older than the
 * threshold, it then posts scan action 0 through ScanScheduler.
 */
package ks.cm.antivirus.defend.schedule;

import android.content.Context;

import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Background thread that periodically checks whether a scan is due.
 */
public class UpdateCheckThread extends Thread {

    private static UpdateCheckThread instance = null;

    private static int cachedBase = -1;

    private static int cachedInterval = -1;
    
    private boolean retryPending = false;
    private boolean chargingOnly = false;

    private UpdateCheckThread(Context context) {
        setName("UpdateCheckThread");
    }

    public static synchronized UpdateCheckThread getInstance(Context context) {
        if (null == instance) {
            instance = new UpdateCheckThread(context);
            instance.start();
        }

        return instance;
    }

    @Override
    public void run() {
        for (;;) {
            /*
             * Wake up about every hour, plus a per-install random offset,
             * and check whether a scan is due.
             */
            synchronized (this) {
                try {
                    long interval = 1 * 60 * 60 * 1000 + randomInterval();
                    // An interrupt or a notify on this object ends the wait early, and the loop
                    // then continues.
                    this.wait(interval);
                } catch (InterruptedException ex) {
                }
            }
            if (isCheckDue()) {
                runScan();
            }
        }
    }
    
    private boolean isCheckDue() {
        // 26 hours
        long threshold = 26 * 60 * 60 * 1000;
        
        // 25 hours
        if (chargingOnly) {
            threshold -= 1 * 60 * 60 * 1000;
        }
        
        // one hour less again
        if (retryPending) {
            threshold -= 1 * 60 * 60 * 1000;
        }
        
        // Example: with both flags false the threshold is 26 h, so a latest time 27 h ago is due.
        // If all stored times are 0, the check is due at the first wake-up.
        long now = System.currentTimeMillis();
        long lastUpdateTime = ScanTaskManager.getInstance().getLatestTime();
        return (now - lastUpdateTime) > threshold;
    }
    
    private synchronized void runScan() {
        ScanScheduler.getInstance().triggerScan();
    }

    private static long randomInterval() {
        if (cachedInterval > 0) {
            return cachedInterval;
        }
        
        if (cachedBase < 0) {
            cachedBase = ActivityStarter.getGroupIndex(MobileDubaApplication.getInstance());
        }

        if (cachedBase < 0) {
            cachedBase = 0;
        }

        // Example: base 2 gives 450 + random 0–224 seconds, kept within 450–675, then converted to
        // ms. A result of 0 fails the cache test, so it is computed again.
        int min_ms = cachedBase * 225;
        int max_ms = (cachedBase + 1) * 225;

        cachedInterval = (int)(Math.random() * 225) + min_ms;
        if (cachedInterval > max_ms) {
            cachedInterval = max_ms;
        }
        cachedInterval *= 1000;

        return cachedInterval;
    }

}
