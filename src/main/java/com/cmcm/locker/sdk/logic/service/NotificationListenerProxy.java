/*
 * Forwards notification and accessibility events across a binder. Each public method picks its
 * transaction code and hands the object to call, which marshals it, waits for the reply and
 * rethrows any exception the remote side wrote.
 */
package com.cmcm.locker.sdk.logic.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;
import android.view.accessibility.AccessibilityEvent;

/**
 * Caller side of ILockerNotificationListener in another process: each call writes the interface
 * token, a presence int and the object, as ILockerNotificationListener.Stub reads them.
 */
class NotificationListenerProxy implements ILockerNotificationListener
{
	private static final String DESCRIPTOR = "com.cmcm.locker.sdk.logic.service.ILockerNotificationListener";

	private IBinder remote;

	NotificationListenerProxy(IBinder remote)
	{
		this.remote = remote;
	}

	public IBinder asBinder()
	{
		return this.remote;
	}

	public void onNotificationPosted(StatusBarNotification sbn) throws RemoteException
	{
		call(ILockerNotificationListener.Stub.TRANSACTION_onNotificationPosted, sbn);
	}

	public void onNotificationRemoved(StatusBarNotification sbn) throws RemoteException
	{
		call(ILockerNotificationListener.Stub.TRANSACTION_onNotificationRemoved, sbn);
	}

	public void onNotificationPostedByAccessibilityService(AccessibilityEvent accessibilityEvent) throws RemoteException
	{
		call(ILockerNotificationListener.Stub.TRANSACTION_onNotificationPostedByAccessibilityService, accessibilityEvent);
	}

	private void call(int code, Parcelable arg) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			// The token must match the remote descriptor, or the receiving Stub rejects the call.
			data.writeInterfaceToken(DESCRIPTOR);
			if (arg != null) {
				data.writeInt(1);
				arg.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			// Flag 0 makes the call synchronous: transact returns after the remote method
			// finishes.
			this.remote.transact(code, data, reply, 0);
			// Rethrows, as a local exception, any exception the remote side wrote into the reply.
			reply.readException();
		}
		finally
		{
			// Both parcels come from the shared pool and are returned here even when transact
			// throws.
			reply.recycle();
			data.recycle();
		}
	}
}
