package ks.cm.antivirus.gcm.handler;

import android.content.Context;
import android.content.Intent;

/**
 * Handler need to implemente this interface to accept events
 */
public interface GcmHandler {
    /**
     * Handle the message
     */
    void onMessage(Context ctx, Intent payload);

    /**
     * notify the handler that the regId is ready for use
     */
    void onRegistered(Context ctx, String regId);

    /**
     * Notify the handler that the regId is not valid
     */
    void onUnregistered(Context ctx, String regId);
}
