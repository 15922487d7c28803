/*
 * Six scan events for a client, each declared to throw RemoteException, so the code that delivers
 * them must handle a failed delivery.
 */
package ks.cm.antivirus.apkscan;

import android.os.RemoteException;

import ks.cm.antivirus.neweng.IApkResult;

/**
 * Scan events as a client of ApkScanController hears them.
 */
public interface IScanCallback {
    void onScanItem(String pkg) throws RemoteException;
    void onScanResult(IApkResult result) throws RemoteException;
    void onScanStart(int count) throws RemoteException;
    void onScanPrepared() throws RemoteException;
    void onScanFinished() throws RemoteException;
    void onScanStopped() throws RemoteException;
}
