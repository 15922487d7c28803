package ks.cm.antivirus.notification;

import android.os.Handler;
import android.os.Looper;

/**
 * Arbitrates the app's own notification posts: a request is answered later on the main thread,
 * never during the request call itself.
 */
public class NotificationScheduler {
    private static final NotificationScheduler INSTANCE = new NotificationScheduler();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static NotificationScheduler getInstance() {
        return INSTANCE;
    }

    public void request(final int reqId, final NotificationCallback callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onAllowed(reqId);
            }
        });
    }
}
