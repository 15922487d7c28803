package ks.cm.antivirus.pushmessage;

import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.pushmessage.gcm.PushReporter;

/**
 * Starts the push messages once per process: the push server is given the registration id again
 * when it is known (PushReporter sends it only when it changed or is a week old). Registering with
 * GCM is DefendService's part.
 */
public class PushMessageManager {
    private static final PushMessageManager sInstance = new PushMessageManager();

    private final AtomicBoolean started = new AtomicBoolean(false);

    public static PushMessageManager getInstance() {
        return sInstance;
    }

    public void start() {
        if (started.getAndSet(true)) {
            return;
        }
        String regId = GlobalPref.getInstance().getPushGcmRegid();
        if (!TextUtils.isEmpty(regId)) {
            PushReporter.reportRegId(regId);
        }
    }
}
