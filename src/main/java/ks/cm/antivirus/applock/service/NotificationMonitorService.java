/*
 * Notification listener that fans each posted or removed notification out to handler objects. It
 * builds them by reflection from a static set of handler classes: the app-lock handler and the
 * intercept feature's handler class. onCreate creates and connects them, and onDestroy disconnects
 * and drops them. startCommand sends an intent to the one handler whose class it names. Binding
 * with the screensaver action returns a separate stub, and any other bind is handled by the
 * listener base class.
 */
package ks.cm.antivirus.applock.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.cmcm.locker.sdk.logic.service.ILockerNotificationListener;

import java.util.HashSet;

import ks.cm.antivirus.notification.intercept.InterceptFeatureHolder;

@TargetApi(18)
public class NotificationMonitorService extends NotificationListenerService {
	private static final String TAG = "NotificationMonitorService";
	private static final String EXTRA_LISTENER_CLASS = "extra_listener_class";
	
	/**
	 * Being a set, the same class registered twice yields only one handler.
	 */
	private static HashSet<Class<? extends NotificationHandlerBase>> sListenerClass = new HashSet<Class<? extends NotificationHandlerBase>>();
	
	static {
		sListenerClass.add(AppLockNotificationHandler.class);
			sListenerClass.add(InterceptFeatureHolder.getFeature().getHandlerClass());
	}
	
	private HashSet<NotificationHandlerBase> mListeners = new HashSet<NotificationHandlerBase>();
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		for (Class<? extends NotificationHandlerBase> listenerClass : sListenerClass) {
			NotificationHandlerBase listener;
			try {
				// Each class needs a usable no-argument constructor. A class that fails to
				// instantiate is skipped silently and gets no events.
				listener = listenerClass.newInstance();
			} catch (Exception e) {
				continue;
			}
			listener.onConnected(this); 
			mListeners.add(listener);
		}
	}

	@Override
	public void onDestroy() {
		for (NotificationHandlerBase listener : mListeners) {
			if (listener != null) {
				listener.onDisconnected(this);
			}
		}
		mListeners.clear();
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// A missing extra gives null and nothing is dispatched. A bad cast or other exception
			// is swallowed, and the base onStartCommand still runs.
			Class<? extends NotificationHandlerBase> listenerClass = (Class<? extends NotificationHandlerBase>) intent.getSerializableExtra(EXTRA_LISTENER_CLASS);
			if (listenerClass != null) {
				for (NotificationHandlerBase listener : mListeners) {
					// Dispatch stops at the first handler whose exact class matches, not a
					// subclass.
					if (listener.getClass().equals(listenerClass)) {
						listener.onCommand(this, intent);
						break;
					}
				}
			}
		} catch (Exception e) {
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		for (NotificationHandlerBase listener : mListeners) {
			if (listener != null) {
				listener.onNotificationPosted(this, sbn);
			}
		}
	}
	
	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		for (NotificationHandlerBase listener : mListeners) {
			if (listener != null) {
				listener.onNotificationRemoved(this, sbn);
			}
		}
	}
	
	public void cancelNotification(StatusBarNotification sn) {
		// Before Lollipop, a notification is cancelled by package, tag and id. From Lollipop on,
		// its key is used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			cancelNotification(sn.getPackageName(), sn.getTag(), sn.getId());
		} else {
			cancelNotification(sn.getKey());
		}
	}
	
	public static void startCommand(Context context, Class<? extends NotificationHandlerBase> clazz, Intent intent) {
		if (intent == null) {
			// A null intent is replaced with an empty one. setClass then overrides any target the
			// caller set, so the intent always reaches this service.
			intent = new Intent();
		}
		
		intent.setClass(context, NotificationMonitorService.class);
		// The Class object travels as a Serializable extra and is read back in onStartCommand.
		intent.putExtra(EXTRA_LISTENER_CLASS, clazz);
		context.startService(intent);
	}
	
	public static final String ACTION_BIND_SCREENSAVER_SERVICE = "screensaver_sdk_action_bind_locker_service";
	ILockerNotificationListener mListener = null;
	@Override
	public IBinder onBind(Intent intent) {
		String action = intent.getAction();
		// Any other action goes to the base class, which returns the binder the system uses for
		// notification listening.
		if (!TextUtils.isEmpty(action) && action.equals(ACTION_BIND_SCREENSAVER_SERVICE)) {
			return new NotificationListenerStub(this);
		}
		return super.onBind(intent);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		// The stored listener reference is dropped on every unbind, whatever the action.
		mListener = null;
		return super.onUnbind(intent);
	}
}
