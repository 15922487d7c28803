/*
 * Receives the GCM library's callbacks and passes messages, registrations and unregistrations to
 * two GcmHandler instances, anti-theft first and push second. Each handler call has its own
 * try/catch, so an exception from one is printed and the next handler still runs. Registration
 * success and both error callbacks clear GcmRegistrar.registering, so the next
 * GcmRegistrar.register call proceeds instead of being skipped. Errors are not given to the
 * handlers; they are announced as broadcasts instead.
 */
package ks.cm.antivirus.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

import ks.cm.antivirus.antitheft.gcm.AntiTheftGcmHandler;
import ks.cm.antivirus.gcm.handler.GcmHandler;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.pushmessage.gcm.PushReceiver;

public class GCMIntentService extends GCMBaseIntentService {
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private static final String TAG = GCMIntentService.class.getSimpleName();
    /**
     * Each constructor builds this array anew; its order fixes the order in which the handlers see
     * every event.
     */
    private final GcmHandler[] mHandlers;

    public GCMIntentService() {
        super(SENDER_ID);
        mHandlers = new GcmHandler[] { new AntiTheftGcmHandler(), new PushReceiver() };
    }

    /**
     * Registers for several sender IDs at once, with the same handler list as the no-argument
     * constructor.
     */
    public GCMIntentService(String... senderIds) {
        super(senderIds);
        mHandlers = new GcmHandler[] { new AntiTheftGcmHandler(), new PushReceiver() };
    }

    @Override
    protected void onMessage(Context context, Intent payload) {
        for (GcmHandler mHandler : mHandlers) {
            try {
                mHandler.onMessage(context, payload);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        //registration finished, clear the in-progress flag
        GcmRegistrar.registering.set(false);
        for (GcmHandler mHandler: mHandlers) {
            try {
                mHandler.onRegistered(context, regId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        for (GcmHandler mHandler : mHandlers) {
            try {
                mHandler.onUnregistered(context, regId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onError(Context context, String errorId) {
        //registration failed, clear the in-progress flag
        GcmRegistrar.registering.set(false);
        // Sent through the application instance rather than the passed context.
        MobileDubaApplication.getInstance().sendBroadcast(new Intent("gcm_regist_err"));
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        //registration failed, clear the in-progress flag
        GcmRegistrar.registering.set(false);
        MobileDubaApplication.getInstance().sendBroadcast(new Intent("gcm_regist_err2"));
        // The superclass's answer is returned unchanged, so retry behaviour stays with the GCM
        // library.
        return super.onRecoverableError(context, errorId);
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        super.onDeletedMessages(context, total);
    }
}
