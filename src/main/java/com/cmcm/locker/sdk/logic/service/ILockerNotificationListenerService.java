package com.cmcm.locker.sdk.logic.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface ILockerNotificationListenerService extends IInterface
{
	/**
	 * A null listener is allowed. The proxy and the Stub both pass it through.
	 */
	public void setListener(ILockerNotificationListener listener) throws RemoteException;
}
