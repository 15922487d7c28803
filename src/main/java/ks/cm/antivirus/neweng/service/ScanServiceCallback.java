package ks.cm.antivirus.neweng.service;

import android.content.ServiceConnection;

/**
 * Connection to the scan engine service, as ScanEngineBindHelper drives it: after
 * onServiceConnected comes onServiceReady; after onServiceDisconnected, onServiceLost; a bind that
 * cannot be made gives onBindFailed, and unbinding onServiceUnbound.
 */
public abstract class ScanServiceCallback implements ServiceConnection {

    public void onServiceReady() {
    }

    public void onServiceLost() {
    }

    public void onServiceUnbound() {
    }

    public void onBindFailed() {
    }
}
