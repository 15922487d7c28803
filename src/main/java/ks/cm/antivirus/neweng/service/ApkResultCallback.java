package ks.cm.antivirus.neweng.service;

import android.os.RemoteException;

import ks.cm.antivirus.neweng.IApkResult;

/**
 * Answer of a result query: the result, its cloud time, the query's flags and whether the cloud
 * answered.
 */
public interface ApkResultCallback {
    void onResult(IApkResult result, long cloudTime, int flags, boolean success) throws RemoteException;
}
