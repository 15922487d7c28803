/*
 * Defines a Binder contract for sending a listener three kinds of event: a status bar notification
 * posted, one removed, and an AccessibilityEvent reported as a posted notification. Stub is the
 * receiving side. A subclass implements the three callbacks, and onTransact unpacks each incoming
 * Parcel by transaction code and calls the matching method. asInterface turns an IBinder into this
 * interface, giving back the Stub itself when it is in the same process and a
 * NotificationListenerProxy otherwise. Both sides must agree on the descriptor string, the
 * transaction codes and the parcel layout.
 */
package com.cmcm.locker.sdk.logic.service;

import android.os.IInterface;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;
import android.view.accessibility.AccessibilityEvent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

public interface ILockerNotificationListener extends IInterface
{

	public void onNotificationPosted(StatusBarNotification sbn) throws RemoteException;

	public void onNotificationRemoved(StatusBarNotification sbn) throws RemoteException;
	
	public void onNotificationPostedByAccessibilityService(AccessibilityEvent accessibilityEvent) throws RemoteException;

	public static abstract class Stub extends Binder implements ILockerNotificationListener
	{
		private static final String DESCRIPTOR = "com.cmcm.locker.sdk.logic.service.ILockerNotificationListener";
		/**
		 * The codes start at IBinder.FIRST_CALL_TRANSACTION (1), and the sender must use the same
		 * number for each method.
		 */
		static final int TRANSACTION_onNotificationPosted = 1;
		static final int TRANSACTION_onNotificationRemoved = 2;
		static final int TRANSACTION_onNotificationPostedByAccessibilityService = 3;

		public Stub()
		{
			// Registering under the descriptor lets queryLocalInterface return this object in the
			// same process, so asInterface skips the proxy.
			attachInterface(this, "com.cmcm.locker.sdk.logic.service.ILockerNotificationListener");
		}

		public static ILockerNotificationListener asInterface(IBinder obj)
		{
			if (obj == null)
				return null;
			IInterface localIInterface = obj.queryLocalInterface("com.cmcm.locker.sdk.logic.service.ILockerNotificationListener");
			if ((localIInterface != null) && ((localIInterface instanceof ILockerNotificationListener)))
				return (ILockerNotificationListener) localIInterface;
			return new NotificationListenerProxy(obj);
		}

		public IBinder asBinder()
		{
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch(code)
			{
				// Answers the system's descriptor query with the same string the callers check.
				case INTERFACE_TRANSACTION:
					reply.writeString("com.cmcm.locker.sdk.logic.service.ILockerNotificationListener");
					return true;

				case TRANSACTION_onNotificationPosted:
					// Throws SecurityException when the interface token written by the caller
					// differs from this descriptor.
					data.enforceInterface("com.cmcm.locker.sdk.logic.service.ILockerNotificationListener");
					StatusBarNotification postedNotification;
					// A leading int tells whether a parcelable follows; 0 means the sender passed
					// null, so the callback receives null.
					if (data.readInt() != 0)
						postedNotification = StatusBarNotification.CREATOR.createFromParcel(data);
					else
						postedNotification = null;
					onNotificationPosted(postedNotification);
					// Writes a success status so the caller's readException returns normally.
					reply.writeNoException();
					return true;

				case TRANSACTION_onNotificationRemoved:
					data.enforceInterface("com.cmcm.locker.sdk.logic.service.ILockerNotificationListener");
					StatusBarNotification removedNotification;
					if (data.readInt() != 0)
						removedNotification = StatusBarNotification.CREATOR.createFromParcel(data);
					else
						removedNotification = null;
					onNotificationRemoved(removedNotification);
					reply.writeNoException();
					return true;

				case TRANSACTION_onNotificationPostedByAccessibilityService:
					data.enforceInterface("com.cmcm.locker.sdk.logic.service.ILockerNotificationListener");
					AccessibilityEvent accessibilityEvent;
					if (data.readInt() != 0)
						accessibilityEvent = AccessibilityEvent.CREATOR.createFromParcel(data);
					else
						accessibilityEvent = null;
					onNotificationPostedByAccessibilityService(accessibilityEvent);
					reply.writeNoException();
					return true;
			}
			// Codes not handled here go to Binder's default, which handles system codes and
			// returns false for the rest.
			return super.onTransact(code, data, reply, flags);
		}
	}
}
