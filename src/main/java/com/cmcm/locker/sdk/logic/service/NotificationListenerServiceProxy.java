/*
 * Client-side proxy for ILockerNotificationListenerService; it marshals setListener into a Parcel
 * and sends it over the wrapped remote IBinder.
 */
package com.cmcm.locker.sdk.logic.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class NotificationListenerServiceProxy implements ILockerNotificationListenerService
{
	private IBinder remote;

	NotificationListenerServiceProxy(IBinder remote)
	{
		this.remote = remote;
	}

	public IBinder asBinder()
	{
		return this.remote;
	}

	public void setListener(ILockerNotificationListener listener) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.cmcm.locker.sdk.logic.service.ILockerNotificationListenerService");
			// Sends the listener's binder so the service can call back into it; a null listener is
			// written as a null binder.
			data.writeStrongBinder(listener != null ? listener.asBinder() : null);
			// Flags 0 make the call synchronous, so it blocks
			// until the reply arrives.
			this.remote.transact(ILockerNotificationListenerService.Stub.TRANSACTION_setListener, data, reply, 0);
			// Rethrows any exception the remote side wrote into the reply.
			reply.readException();
		}
		finally
		{
			// Both parcels are returned to the pool even when transact or readException throws.
			reply.recycle();
			data.recycle();
		}
	}
}
