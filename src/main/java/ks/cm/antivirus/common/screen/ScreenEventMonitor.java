/*
 * Lazily created singleton that stores the wall-clock time of the latest onScreenOn call.
 */
package ks.cm.antivirus.common.screen;

/**
 * Keeps the time the screen last turned on.
 */
public class ScreenEventMonitor {

    private static ScreenEventMonitor sInstance;

    /**
     * volatile, so a write on one thread is seen by reads on others.
     */
    private volatile long lastScreenOnTime;

    public static synchronized ScreenEventMonitor getInstance() {
        if (sInstance == null) {
            sInstance = new ScreenEventMonitor();
        }
        return sInstance;
    }

    public void onScreenOn() {
        lastScreenOnTime = System.currentTimeMillis();
    }
}
