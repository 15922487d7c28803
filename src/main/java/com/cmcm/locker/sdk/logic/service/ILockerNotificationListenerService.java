/*
 * Binder interface through which a client hands a service an ILockerNotificationListener callback.
 * Stub receives the single setListener transaction, turns the binder in the parcel back into a
 * listener and passes it to the implementation. On the client side, asInterface yields the local
 * Stub or a NotificationListenerServiceProxy.
 */
package com.cmcm.locker.sdk.logic.service;

import android.os.IInterface;
import android.os.RemoteException;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

public interface ILockerNotificationListenerService extends IInterface
{
	public void setListener(ILockerNotificationListener listener) throws RemoteException;

	public static abstract class Stub extends Binder implements ILockerNotificationListenerService
	{
		private static final String DESCRIPTOR = "com.cmcm.locker.sdk.logic.service.ILockerNotificationListenerService";
		/**
		 * The code NotificationListenerServiceProxy passes to transact.
		 */
		static final int TRANSACTION_setListener = 1;

		public Stub()
		{
			// Lets queryLocalInterface find this object, so in-process callers get it directly.
			attachInterface(this, "com.cmcm.locker.sdk.logic.service.ILockerNotificationListenerService");
		}

		public static ILockerNotificationListenerService asInterface(IBinder obj)
		{
			if (obj == null)
				return null;
			IInterface localIInterface = obj.queryLocalInterface("com.cmcm.locker.sdk.logic.service.ILockerNotificationListenerService");
			if ((localIInterface != null) && ((localIInterface instanceof ILockerNotificationListenerService)))
				return (ILockerNotificationListenerService) localIInterface;
			return new NotificationListenerServiceProxy(obj);
		}

		public IBinder asBinder()
		{
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch(code)
			{
				case INTERFACE_TRANSACTION:
					reply.writeString("com.cmcm.locker.sdk.logic.service.ILockerNotificationListenerService");
					return true;

				case  TRANSACTION_setListener:
					data.enforceInterface("com.cmcm.locker.sdk.logic.service.ILockerNotificationListenerService");
					// A null binder reads back as null, and asInterface then returns null, so
					// implementations of setListener must accept null.
					setListener(ILockerNotificationListener.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
			}
			return super.onTransact(code, data, reply, flags);
		}
	}
}
