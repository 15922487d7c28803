/*
 * Carries IScanEngine calls across a Binder: a client wraps the service's IBinder with
 * asInterface, and each Proxy method writes the interface token and arguments into a Parcel, sends
 * it under its transaction code and reads the reply. On the service side onTransact checks the
 * token, calls the matching abstract method of the subclass, and writes a no-exception header
 * followed by the result. For each code, Proxy and onTransact must write and read the same fields
 * in the same order, and both take their codes from the constants below.
 */
package ks.cm.antivirus.neweng.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import ks.cm.antivirus.neweng.IApkResult;

/**
 * Binder side of IScanEngine; asInterface gives the local object or a proxy.
 */
public abstract class ScanEngineStub extends Binder implements IScanEngine {
    /**
     * Interface token that every Proxy call writes and that enforceInterface checks; both ends
     * must use the same string.
     */
    private static final String DESCRIPTOR = "ks.cm.antivirus.neweng.service.IScanEngine";
    /**
     * Codes count up from FIRST_CALL_TRANSACTION in a fixed order. Proxy and onTransact share
     * these constants, so a new call needs its own unused code here, not a reused one.
     */
    static final int TRANSACTION_getScanResults = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_untrustPackage = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_trustPackage = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_getApkResult = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_getAnrDumpPath = IBinder.FIRST_CALL_TRANSACTION + 4;

    public ScanEngineStub() {
        // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
        // returns it.
        attachInterface(this, DESCRIPTOR);
    }

    public static IScanEngine asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        // Inside the service's own process the local object is found and returned, so calls skip
        // parcels. Across processes the lookup gives no IScanEngine, and a Proxy wraps the binder
        // instead.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof IScanEngine) {
            return (IScanEngine) iin;
        }
        return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
        // Answers the framework's descriptor query with the interface token.
        case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
        case TRANSACTION_getScanResults:
            // enforceInterface reads the token first, so a caller with a different token is
            // rejected before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            List<IApkResult> results = getScanResults();
            reply.writeNoException();
            // A null list is written as absent, and createTypedArrayList on the proxy side turns
            // it back into null.
            reply.writeTypedList(results);
            return true;
        case TRANSACTION_untrustPackage:
            data.enforceInterface(DESCRIPTOR);
            untrustPackage(data.readString());
            reply.writeNoException();
            return true;
        case TRANSACTION_trustPackage:
            data.enforceInterface(DESCRIPTOR);
            trustPackage(data.readString());
            reply.writeNoException();
            return true;
        case TRANSACTION_getApkResult:
            data.enforceInterface(DESCRIPTOR);
            IApkResult result = getApkResult(data.readString());
            reply.writeNoException();
            // A 1 or 0 marker comes before the object so the proxy knows whether to read one; a
            // null result travels as a 0 alone.
            if (result != null) {
                reply.writeInt(1);
                result.writeToParcel(reply, 0);
            } else {
                reply.writeInt(0);
            }
            return true;
        case TRANSACTION_getAnrDumpPath:
            data.enforceInterface(DESCRIPTOR);
            String path = getAnrDumpPath();
            reply.writeNoException();
            reply.writeString(path);
            return true;
        }
        // Codes not handled here go to Binder's own handling.
        return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements IScanEngine {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public List<IApkResult> getScanResults() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(TRANSACTION_getScanResults, data, reply, 0);
                // readException rethrows an exception the service wrote into the reply. Otherwise
                // it consumes the no-exception header, so the result can be read next.
                reply.readException();
                return reply.createTypedArrayList(IApkResult.CREATOR);
            } finally {
                // Both parcels go back to the pool in finally, also when transact or readException
                // throws.
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Shared by trustPackage and untrustPackage, whose requests are the token plus one package
         * name and whose replies carry no value.
         */
        private void call(int code, String pkg) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(pkg);
                remote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void untrustPackage(String pkg) throws RemoteException {
            call(TRANSACTION_untrustPackage, pkg);
        }

        @Override
        public void trustPackage(String pkg) throws RemoteException {
            call(TRANSACTION_trustPackage, pkg);
        }

        @Override
        public IApkResult getApkResult(String pkg) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(pkg);
                remote.transact(TRANSACTION_getApkResult, data, reply, 0);
                reply.readException();
                // Reads the marker written by onTransact: a 0 gives null without reading further.
                return reply.readInt() != 0 ? IApkResult.CREATOR.createFromParcel(reply) : null;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public String getAnrDumpPath() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(TRANSACTION_getAnrDumpPath, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
