/*
 * Client-side Binder stub that turns each IDefendService call into a synchronous transaction on
 * the wrapped IBinder. Every method obtains a request Parcel and a reply Parcel, writes its
 * arguments in a fixed order, transacts with its own numeric code, reads the result and recycles
 * both parcels in a finally block. Codes, argument order and reply layout have to match the
 * service's dispatch exactly, because nothing in the parcel names a method or a field. Booleans
 * travel as ints, and every method except processBytes reads the reply's exception header before
 * its result.
 */
package ks.cm.antivirus.defend;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public class DefendServiceProxy  implements IDefendService
{
    /**
     * The remote object that every transaction goes to. It is fixed at construction and also
     * handed back by asBinder.
     */
    private final IBinder asBinder;
    
    /**
     * binder must be non-null: it is stored as is, and every method calls transact on it, so a
     * null one fails only at the first call.
     */
    public DefendServiceProxy(IBinder binder)
    {
        this.asBinder = binder;
    }
    
    @Override
    public IBinder asBinder()
    {
        return this.asBinder;
    }
    @Override
    public byte[] processBytes(byte[] parameter) throws RemoteException 
    {
        byte[] ret = null;
        
        // Parcels come from a shared pool. Each pair is recycled in finally even when transact
        // throws a RemoteException, and neither may be touched after recycling.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {
            _data.writeByteArray(parameter);
            // Flags 0 makes this a blocking two-way call: the thread waits until the service has
            // filled the reply.
            this.asBinder.transact(0x0, _data, _reply, 0x0);
            
            // No exception header is read first, so the reply is parsed from its start as a
            // length-prefixed byte array. A null array written by the service comes back as null.
            ret = _reply.createByteArray();       
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
        return ret;
    }
    
    @Override
    public boolean isFlagged(String name) throws RemoteException
    {
        // Defaults like this are returned only through normal flow, which always overwrites them.
        // When transact or readException throws, the exception leaves the method instead.
        boolean ret = false;
        
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {
            _data.writeString(name);
            this.asBinder.transact(0x1, _data, _reply, 0x0);
            // Reads the status header the service wrote ahead of the result. If it reports an
            // exception, that exception is thrown here and the int below is never read.
            _reply.readException();
            
            // Any non-zero int counts as true, so a reply of 2 still means flagged.
            ret = _reply.readInt() != 0;                        
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
        return ret;
        
    }
    
    @Override    
    public boolean isAllowed(String name) throws RemoteException
    {
        boolean ret = false;
        
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {
            _data.writeString(name);
            // Same request shape as isFlagged, one string, but code 2 selects a different handler
            // on the service side.
            this.asBinder.transact(0x2, _data, _reply, 0x0);
            _reply.readException();
            
            ret = _reply.readInt() != 0;                        
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
        return ret;
    }        
    
    @Override    
    public int getStatus(String name) throws RemoteException
    {
        // -1 is only the starting value; callers see the int read from the reply or an exception.
        int ret = -1;
        
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {
            _data.writeString(name);
            this.asBinder.transact(0x3, _data, _reply, 0x0);
            _reply.readException();
            
            // The int is passed through unchanged; this proxy gives it no meaning.
            ret = _reply.readInt();                        
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
        return ret;
    }            
    
    @Override    
    public boolean addRule(String internalName, String sha1, String name) throws RemoteException
    {
        boolean ret = false;
        
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {
            // The three strings go out in exactly this order. Swapping two of them would put the
            // hash into another slot on the service side without any error here.
            _data.writeString(internalName);
            _data.writeString(sha1);
            _data.writeString(name);
            this.asBinder.transact(0x4, _data, _reply, 0x0);
            _reply.readException();
            
            ret = _reply.readInt() != 0;                        
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
        return ret;
    }
    
    @Override    
    public boolean removeEntry(String internalName) throws RemoteException
    {
        boolean ret = false;
        
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {
            _data.writeString(internalName);
            // Code 5 carries one string and reads back a boolean, in the same layout as isFlagged.
            this.asBinder.transact(0x5, _data, _reply, 0x0);
            _reply.readException();
            
            ret = _reply.readInt() != 0;                        
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
        return ret;
    }
    
    @Override    
    public String getVersionName( ) throws RemoteException
    {
        String ret = null;
        
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {            
            // The request parcel stays empty; code 6 alone tells the service what to do.
            this.asBinder.transact(0x6    , _data, _reply, 0x0);
            _reply.readException();
            
            // readString yields null when the service wrote a null string.
            ret = _reply.readString(); 
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
        return ret;
    }
    
    @Override    
    public List<String> getItems(String sha1, int statusFlags ) throws RemoteException
    {
        List<String> ret = null;
        
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {      
            // sha1 precedes statusFlags, and the service has to read them in that same order.
            _data.writeString(sha1);
            _data.writeInt(statusFlags);
            this.asBinder.transact(0x7    , _data, _reply, 0x0);
            _reply.readException();
            
            // Builds a new list from the reply. A null list written by the service comes back as
            // null rather than as an empty list.
            ret = _reply.createStringArrayList();                        
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
        return ret;
    }    
    
    @Override    
    public void reset() throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {            
            // Sends only the code. The call still waits for the reply and checks its header, so a
            // failure on the service side surfaces here.
            this.asBinder.transact(0x8    , _data, _reply, 0x0);
            _reply.readException();            
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
    }
    
    @Override    
    public boolean isEnabled() throws RemoteException
    {
        boolean ret = false;
        
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {            
            this.asBinder.transact(0x9    , _data, _reply, 0x0);
            _reply.readException();
            
            // Reads back the same 1-or-0 int form that setEnabled below sends, treating any
            // non-zero value as true.
            ret = _reply.readInt() != 0;                        
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
        return ret;
    }    
    
    @Override    
    public void setEnabled(boolean value ) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {      
            // Encodes the flag as 1 or 0, the int form that the read-back methods treat as
            // non-zero true.
            _data.writeInt(value ? 1 : 0);
            this.asBinder.transact(0xA    , _data, _reply, 0x0);
            _reply.readException();            
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
    }
    
    @Override    
    public void refresh() throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {            
            // Same empty request and empty result as reset; only code 0xB tells the two apart.
            this.asBinder.transact(0xB    , _data, _reply, 0x0);
            _reply.readException();            
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
    }      
    
    @Override    
    public int getLevel(String name, int version ) throws RemoteException
    {
        int ret = 0;
        
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {      
            // name is written before version, and the service must read them in that order.
            _data.writeString(name);
            _data.writeInt(version);
            this.asBinder.transact(0xC    , _data, _reply, 0x0);
            _reply.readException();
            
            // Returned as the raw int; unlike the boolean calls, it is not reduced to true or
            // false.
            ret = _reply.readInt(); 
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
        return ret;
    }    
    
    @Override    
    public boolean isBlocked(String name) throws RemoteException
    {
        boolean ret = false;
        
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {            
            _data.writeString(name);            
            // Code 0xD with one string in and a non-zero-is-true int out, the same layout as
            // isFlagged and isAllowed.
            this.asBinder.transact(0xD    , _data, _reply, 0x0);
            _reply.readException();
            
            ret = _reply.readInt() != 0;                        
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
        return ret;
    }
    
    @Override    
    public void report(String name, String upl_info_tmp, String xml, String recommendadtionSign) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {                        
            // Four strings in the fixed order name, upl_info_tmp, xml, recommendadtionSign. A null
            // string is written as a null marker and arrives as null.
            _data.writeString(name);
            _data.writeString(upl_info_tmp);
            _data.writeString(xml);
            _data.writeString(recommendadtionSign);
            this.asBinder.transact(0xE    , _data, _reply, 0x0);
            _reply.readException();            
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
    }    
    
    @Override    
    public void setNotify(boolean value ) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {      
            // Each of the boolean setters sends one 1-or-0 int; only the code, here 0xF, tells
            // them apart.
            _data.writeInt(value ? 1 : 0);
            this.asBinder.transact(0xF    , _data, _reply, 0x0);
            _reply.readException();            
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
    }

    @Override    
    public void removeFromList(String name ) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {      
            // Code 0x10 with one string and no result beyond the exception header.
            _data.writeString(name);
            this.asBinder.transact(0x10    , _data, _reply, 0x0);
            _reply.readException();            
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
    } 
    
    @Override    
    public void setMode(byte value) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {      
            // A single byte is written here, not an int, so the service has to read it back as a
            // byte.
            _data.writeByte(value);
            this.asBinder.transact(0x11    , _data, _reply, 0x0);
            _reply.readException();            
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
    }
    
    @Override    
    public void clearLog() throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {      
            
            // Nothing is written; code 0x12 alone selects the call.
            this.asBinder.transact(0x12    , _data, _reply, 0x0);
            _reply.readException();            
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
    } 
    
    @Override    
    public int scanItems(String publisher, List<String> names, boolean immediate ) throws RemoteException
    {
        int ret = 0;
        
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {      
            _data.writeString(publisher);
            // writeStringList writes the count followed by each string, and a null list is written
            // as count -1. The immediate flag then follows as an int.
            _data.writeStringList(names);
            _data.writeInt(immediate ? 1 : 0);
            this.asBinder.transact(0x13    , _data, _reply, 0x0);
            _reply.readException();
            
            // The int from the service is returned as is.
            ret = _reply.readInt();                        
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
        return ret;
    }
    
    @Override    
    public void setAutoUpdate(boolean value ) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {      
            _data.writeInt(value ? 1 : 0);
            this.asBinder.transact(0x14    , _data, _reply, 0x0);
            _reply.readException();            
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
    } 
    
    
    @Override    
    public void setProtection(boolean value ) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {      
            _data.writeInt(value ? 1 : 0);
            // Code 0x15, one 1-or-0 int, and no result; the layout is identical to setMonitor
            // below, apart from the code.
            this.asBinder.transact(0x15    , _data, _reply, 0x0);
            _reply.readException();            
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
    } 
    
    @Override    
    public void setMonitor(boolean value ) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {      
            _data.writeInt(value ? 1 : 0);
            this.asBinder.transact(0x16    , _data, _reply, 0x0);
            _reply.readException();            
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
    }     
    
    @Override    
    public String getToken( ) throws RemoteException
    {
        // Starts as "" but is always overwritten by readString, which can still yield null.
        String ret = "";
        
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {                  
            this.asBinder.transact(0x17    , _data, _reply, 0x0);
            _reply.readException();
            ret = _reply.readString();                        
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
        return ret;
    }  
    
    @Override    
    public void setSilent(boolean value ) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {      
            _data.writeInt(value ? 1 : 0);
            this.asBinder.transact(0x18    , _data, _reply, 0x0);
            _reply.readException();            
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
    }  
    
    @Override    
    public void setPaused(boolean value ) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {      
            _data.writeInt(value ? 1 : 0);
            // Code 0x19; after this, 0x1A and 0x1B are used by the two methods below.
            this.asBinder.transact(0x19    , _data, _reply, 0x0);
            _reply.readException();            
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
    }       
    
    @Override    
    public void setDebug(boolean value ) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try
        {      
            _data.writeInt(value ? 1 : 0);
            // setDebug uses 0x1B while getAnrDumpPath below uses 0x1A. Codes follow the service's
            // numbering, not their position in this file.
            this.asBinder.transact(0x1B    , _data, _reply, 0x0);
            _reply.readException();            
        }
        finally
        {            
            _reply.recycle();
            _data.recycle();
        }
        
    }       

    @Override
    public String getAnrDumpPath() throws RemoteException
    {
        String ret = null;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            this.asBinder.transact(0x1A    , _data, _reply, 0x0);
            _reply.readException();
            // A null string written by the service comes back as null here.
            ret = _reply.readString();
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
        return ret;
    }

    @Override
    public int getDefendMode(String pkg) throws RemoteException
    {
        int ret = 0;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            // Writes the package name and reads back the mode as a raw int.
            _data.writeString(pkg);
            this.asBinder.transact(0x1C    , _data, _reply, 0x0);
            _reply.readException();
            ret = _reply.readInt();
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
        return ret;
    }

    @Override
    public void startDefend(String pkg) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            _data.writeString(pkg);
            // Highest code used here. No result is read, but the call still blocks and throws any
            // exception the service reports through readException.
            this.asBinder.transact(0x1D    , _data, _reply, 0x0);
            _reply.readException();
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }

}
