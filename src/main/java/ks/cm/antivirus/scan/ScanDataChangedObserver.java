/*
 * Binder callbacks for an item being added, removed, updated or scanned, each receiving a package
 * name; calls may throw RemoteException.
 */
package ks.cm.antivirus.scan;

import android.os.IInterface;
import android.os.RemoteException;

public interface ScanDataChangedObserver extends IInterface {

    void onItemAdded(String packageName) throws RemoteException;
    void onItemRemoved(String packageName) throws RemoteException;
    void onItemUpdated(String packageName) throws RemoteException;
    void onItemScanned(String packageName) throws RemoteException;
}
