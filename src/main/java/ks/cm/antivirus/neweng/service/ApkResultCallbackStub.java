package ks.cm.antivirus.neweng.service;

import android.os.Binder;
import android.os.RemoteException;

/**
 * Callback of a cloud query: the category the cloud gives a file.
 */
public abstract class ApkResultCallbackStub extends Binder {
    public abstract void onResult(String category, long cloudTime, int flags, boolean success) throws RemoteException;
}
