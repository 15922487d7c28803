package ks.cm.antivirus.scan.filelistener.core;

import android.content.ComponentName;

/**
 * Remembers the app currently in the foreground, as the app lock monitor sees it.
 */
public class TopAppObserver {
    private static volatile ComponentName topApp;

    public static void onTopAppChanged(ComponentName component) {
        topApp = component;
    }
}
