/*
 * Keeps, per push channel, the id of the latest notification shown there; recording again for a
 * channel replaces the earlier id.
 */
package ks.cm.antivirus.pushmessage;

import java.util.HashMap;

/** Remembers the last notification shown on each push channel. */
public class PushNotifyRecorder {
    private static final PushNotifyRecorder sInstance = new PushNotifyRecorder();

    private final HashMap<String, Integer> shown = new HashMap<String, Integer>();

    public static PushNotifyRecorder getInstance() {
        return sInstance;
    }

    public synchronized void recordShown(String channel, int notifyId) {
        shown.put(channel, notifyId);
    }
}
