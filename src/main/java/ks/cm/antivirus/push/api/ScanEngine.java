package ks.cm.antivirus.push.api;

import android.content.Context;

/**
 * The engine that registers the device for push messages.
 */
public interface ScanEngine {
    void dispatch(Context context, RegistrationCallback callback);
}
