package com.cmcm.locker.sdk.logic.service;

import android.os.IInterface;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;
import android.view.accessibility.AccessibilityEvent;

/**
 * The Stub's transaction codes 1 to 3 match these methods in declaration order. Keep them in step.
 */
public interface ILockerNotificationListener extends IInterface
{

	public void onNotificationPosted(StatusBarNotification sbn) throws RemoteException;

	public void onNotificationRemoved(StatusBarNotification sbn) throws RemoteException;
	
	public void onNotificationPostedByAccessibilityService(AccessibilityEvent accessibilityEvent) throws RemoteException;
}
