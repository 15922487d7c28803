/*
 * Declares the calls another process makes on the defend service over Binder. These are lookups by
 * a name, changes to rules and lists, switches that each take one boolean, and queries that return
 * strings and levels. Every method can throw RemoteException, so a caller must handle the service
 * failing or going away between calls. As an IInterface, each implementation also supplies
 * asBinder.
 */
package ks.cm.antivirus.defend;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Remote interface of DefendService; DefendServiceProxy is its client side and
 * ks.cm.antivirus.remote.RemoteBinderHolder its server side.
 */
public interface IDefendService extends IInterface {
    /**
     * Only raw bytes cross here, so both sides must agree on their layout by themselves.
     */
    byte[] processBytes(byte[] parameter) throws RemoteException;
    boolean isFlagged(String name) throws RemoteException;
    boolean isAllowed(String name) throws RemoteException;
    int getStatus(String name) throws RemoteException;
    boolean addRule(String internalName, String sha1, String name) throws RemoteException;
    boolean removeEntry(String internalName) throws RemoteException;
    String getVersionName() throws RemoteException;
    List<String> getItems(String sha1, int statusFlags) throws RemoteException;
    void reset() throws RemoteException;
    boolean isEnabled() throws RemoteException;
    void setEnabled(boolean value) throws RemoteException;
    void refresh() throws RemoteException;
    int getLevel(String name, int version) throws RemoteException;
    boolean isBlocked(String name) throws RemoteException;
    void report(String name, String upl_info_tmp, String xml, String recommendadtionSign) throws RemoteException;
    void setNotify(boolean value) throws RemoteException;
    void removeFromList(String name) throws RemoteException;
    /**
     * The mode is a single byte, so only values from -128 to 127 can be passed.
     */
    void setMode(byte value) throws RemoteException;
    void clearLog() throws RemoteException;
    int scanItems(String publisher, List<String> names, boolean immediate) throws RemoteException;
    void setAutoUpdate(boolean value) throws RemoteException;
    void setProtection(boolean value) throws RemoteException;
    void setMonitor(boolean value) throws RemoteException;
    String getToken() throws RemoteException;
    void setSilent(boolean value) throws RemoteException;
    void setPaused(boolean value) throws RemoteException;
    void setDebug(boolean value) throws RemoteException;
    String getAnrDumpPath() throws RemoteException;
    int getDefendMode(String pkg) throws RemoteException;
    void startDefend(String pkg) throws RemoteException;
}
