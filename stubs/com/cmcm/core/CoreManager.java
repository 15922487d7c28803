// Stand-in for the maker's core SDK manager (its native engines and servers can't be had here).
// prepare() marks the core ready; there is nothing else to load.
package com.cmcm.core;

public class CoreManager {
    private static final CoreManager sInstance = new CoreManager();
    private volatile boolean prepared;

    public static CoreManager getInstance() {
        return sInstance;
    }

    public void prepare() {
        prepared = true;
    }
}
