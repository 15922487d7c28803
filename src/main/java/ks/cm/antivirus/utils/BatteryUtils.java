/*
 * Reads the last sticky battery-changed broadcast to report battery state, either as a bare level
 * or as a filled BatteryStatus. Passing a null receiver to registerReceiver registers nothing and
 * only returns that sticky intent, so each call is a one-off read.
 */
package ks.cm.antivirus.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import ks.cm.antivirus.main.MobileDubaApplication;

public final class BatteryUtils {
	/**
	 * Returns EXTRA_LEVEL as delivered, not divided by EXTRA_SCALE, and returns 0 when there is no
	 * context, no sticky intent or any exception.
	 */
	public static int getBatteryLevel() {
		int batteryPercent = 0;
		try {
			Context ctx = MobileDubaApplication.getInstance().getApplicationContext();
			if(ctx != null ) {
				IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	        	Intent batteryStatus = ctx.registerReceiver(null, ifilter);
	        	if(batteryStatus != null ) {
	        		batteryPercent = batteryStatus.getIntExtra(
	        				BatteryManager.EXTRA_LEVEL, 0);
	        	}
			}
			
		} catch (Exception e) {
		}
		return batteryPercent;
	}
	
	public static BatteryStatus getBatteryStatus() {
		BatteryStatus status = new BatteryStatus();
		try {
			MobileDubaApplication application = MobileDubaApplication.getInstance();
			IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			Intent batteryIntent = application.registerReceiver(null, ifilter);
			status.level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			final int chargePlug = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			// Only USB and AC count as plugged, so any other EXTRA_PLUGGED value, including the -1
			// default, leaves plugged false.
			status.plugged = (chargePlug == BatteryManager.BATTERY_PLUGGED_USB || chargePlug == BatteryManager.BATTERY_PLUGGED_AC);
			status.present = batteryIntent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);

		} catch (Exception e) {
			// A null application or intent surfaces here as an exception, so the level reads -1
			// and both flags keep their false defaults.
			status.level = -1;
		}
		return status;
	}
}
