/*
 * Forwards the four observer callbacks over a binder as synchronous transactions. Each carries the
 * interface token and one package name, and any exception the other side reports is rethrown here.
 */
package ks.cm.antivirus.scan;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of ScanDataChangedObserverStub: each call sends the descriptor and the package name.
 */
class ScanDataChangedObserverProxy implements ScanDataChangedObserver {
    private static final String DESCRIPTOR = "ks.cm.antivirus.scan.IScanDataChangedObserver";
    private final IBinder remote;

    ScanDataChangedObserverProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Parcels come from the shared pool and are recycled in finally, so they go back even when
     * transact throws. Flags 0 makes the call block until the reply arrives.
     */
    private void call(int code, String pkg) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(pkg);
            remote.transact(code, data, reply, 0);
            // readException rethrows an exception the stub wrote into the reply, so remote
            // failures surface to the caller here.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void onItemAdded(String pkg) throws RemoteException {
        call(ScanDataChangedObserverStub.TRANSACTION_onItemAdded, pkg);
    }

    @Override
    public void onItemRemoved(String pkg) throws RemoteException {
        call(ScanDataChangedObserverStub.TRANSACTION_onItemRemoved, pkg);
    }

    @Override
    public void onItemUpdated(String pkg) throws RemoteException {
        call(ScanDataChangedObserverStub.TRANSACTION_onItemUpdated, pkg);
    }

    @Override
    public void onItemScanned(String pkg) throws RemoteException {
        call(ScanDataChangedObserverStub.TRANSACTION_onItemScanned, pkg);
    }
}
