/*
 * Receiving side of ScanDataChangedObserver over Binder. onTransact checks the interface token,
 * reads one string argument for each call code and dispatches it to the matching abstract
 * callback. asInterface turns an IBinder into a ScanDataChangedObserver for callers. Subclasses
 * implement the four callbacks.
 */
package ks.cm.antivirus.scan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ScanDataChangedObserverStub extends Binder implements ScanDataChangedObserver {
    private static final String DESCRIPTOR = "ks.cm.antivirus.scan.IScanDataChangedObserver";

    /**
     * Cast an IBinder object into an ks.cm.antivirus.scan.IScanDataChangedObserver interface,
     * generating a proxy if needed.
     */
    public static ks.cm.antivirus.scan.ScanDataChangedObserver asInterface(IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        // A binder that lives in this process returns its own object here, so calls go to it
        // directly; a remote binder is wrapped in ScanDataChangedObserverProxy.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof ks.cm.antivirus.scan.ScanDataChangedObserver))) {
            return ((ks.cm.antivirus.scan.ScanDataChangedObserver) iin);
        }
        return new ScanDataChangedObserverProxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
        case INTERFACE_TRANSACTION: {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        case TRANSACTION_onItemAdded: {
            // enforceInterface throws SecurityException when the sender's token differs from
            // DESCRIPTOR, so both sides must use the same string.
            data.enforceInterface(DESCRIPTOR);
            onItemAdded(data.readString());
            // Writing "no exception" lets the caller's readException succeed after the callback
            // returns.
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_onItemRemoved: {
            data.enforceInterface(DESCRIPTOR);
            onItemRemoved(data.readString());
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_onItemUpdated: {
            data.enforceInterface(DESCRIPTOR);
            onItemUpdated(data.readString());
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_onItemScanned: {
            data.enforceInterface(DESCRIPTOR);
            onItemScanned(data.readString());
            reply.writeNoException();
            return true;
        }
        }
        // Unknown codes fall back to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
    /**
     * Codes are matched by value, so the sending side must use the same offsets from
     * FIRST_CALL_TRANSACTION; reordering them breaks existing callers.
     */
    static final int TRANSACTION_onItemAdded = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onItemRemoved = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onItemUpdated = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onItemScanned = (IBinder.FIRST_CALL_TRANSACTION + 3);
}
