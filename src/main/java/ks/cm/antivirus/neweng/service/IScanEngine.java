/*
 * Operations a client calls across processes on the scan service: get all results, get one
 * package's result, trust or untrust a package, and get an ANR dump path. Any call may throw
 * RemoteException when the call to the service process fails.
 */
package ks.cm.antivirus.neweng.service;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

import ks.cm.antivirus.neweng.IApkResult;

/**
 * Remote interface of the scan engine service (ScanEngineService, process :ScanService).
 */
public interface IScanEngine extends IInterface {
    List<IApkResult> getScanResults() throws RemoteException;
    void untrustPackage(String pkg) throws RemoteException;
    void trustPackage(String pkg) throws RemoteException;
    IApkResult getApkResult(String pkg) throws RemoteException;
    String getAnrDumpPath() throws RemoteException;
}
