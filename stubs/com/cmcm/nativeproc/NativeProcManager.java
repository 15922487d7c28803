// Stand-in for the maker's native process manager (a native daemon that can't be had here). It
// keeps the state the app tells it: started, and whether the screen is on.
package com.cmcm.nativeproc;

public class NativeProcManager {
    private static final NativeProcManager sInstance = new NativeProcManager();
    private volatile boolean started;
    private volatile boolean screenOn = true;

    public static NativeProcManager getInstance() {
        return sInstance;
    }

    public void start() {
        started = true;
    }

    public void onScreenOn() {
        screenOn = true;
    }

    public void onScreenOff() {
        screenOn = false;
    }
}
