/*
 * Static wrappers over AlarmManager for one-shot, repeating and cancel calls. Each fetches the
 * service from the application context and does nothing when the context is null.
 */
package com.alterel.security.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

public class AlarmService {
	public static void setAlarm(Context context, int type, long triggerAtTime,
			PendingIntent operation) {
		final AlarmManager alarmManager = getAlarmManager(context);
		if (alarmManager != null) {
			alarmManager.set(type, triggerAtTime, operation);
		}
	}

	public static void cancelAlarm(Context context,
			PendingIntent pendingIntent) {
		final AlarmManager alarmManager = getAlarmManager(context);
		if (alarmManager != null) {
			alarmManager.cancel(pendingIntent);
		}
	}

	/**
	 * intervalMillis is the period between firings after the first one at triggerAtTime.
	 */
	public static void setRepeatingAlarm(Context context, int type,
			long triggerAtTime, long intervalMillis, PendingIntent operation) {
		final AlarmManager alarmManager = getAlarmManager(context);
		if (alarmManager != null) {
			alarmManager.setRepeating(type, triggerAtTime, intervalMillis,
					operation);
		}
	}

	/**
	 * Looks the service up on the application context. A null context yields null, and each
	 * wrapper then skips its call.
	 */
	public static AlarmManager getAlarmManager(Context context) {
		if (context == null) {
			return null;
		}
		Context appCt = context.getApplicationContext();
		return (AlarmManager) appCt.getSystemService(Context.ALARM_SERVICE);
	}
}
