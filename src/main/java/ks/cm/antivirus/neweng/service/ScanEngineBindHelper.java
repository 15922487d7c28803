/*
 * Binds the scan service with the caller's tag as an intent extra and passes connection events on
 * to one ScanServiceCallback. Connection events arrive as pairs: connected then ready, and
 * disconnected then lost. A failed bind is reported synchronously through onBindFailed. unbind
 * releases the binding, clears the callback so that later connection events are dropped, and then
 * calls onServiceUnbound.
 */
package ks.cm.antivirus.neweng.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the scan engine service for one caller (named by its class name) and drives its
 * ScanServiceCallback.
 */
public class ScanEngineBindHelper {

    public static final String EXTRA_CALLER = "scan_engine_caller";

    private final String callerTag;
    private Context context;
    private ScanServiceCallback callback;
    private boolean bound;
    private boolean bindRequested;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Read into a local so an unbind that clears the field between the null check and the
            // calls cannot cause a null dereference.
            ScanServiceCallback cb = callback;
            if (cb != null) {
                cb.onServiceConnected(name, service);
                cb.onServiceReady();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ScanServiceCallback cb = callback;
            if (cb != null) {
                cb.onServiceDisconnected(name);
                cb.onServiceLost();
            }
        }
    };

    public ScanEngineBindHelper(String callerTag) {
        this.callerTag = callerTag;
    }

    public void bind(Context context, ScanServiceCallback callback) {
        // The application context is used so that the binding does not hold on to a shorter-lived
        // context such as an Activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
        Intent intent = new Intent(this.context, ScanEngineService.class);
        intent.putExtra(EXTRA_CALLER, callerTag);
        try {
            // Set before bindService, so unbind still calls unbindService even when bindService
            // threw; any error from that call is ignored.
            bindRequested = true;
            bound = this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            bound = false;
        }
        if (!bound) {
            // The failure callback runs before bind returns.
            callback.onBindFailed();
        }
    }

    public void unbind() {
        ScanServiceCallback cb = callback;
        // Before any bind, both flags are false, so the still-null context is never touched.
        if (bound || bindRequested) {
            try {
                context.unbindService(connection);
            } catch (Exception e) {
            }
            bound = false;
            bindRequested = false;
        }
        callback = null;
        if (cb != null) {
            cb.onServiceUnbound();
        }
    }
}
