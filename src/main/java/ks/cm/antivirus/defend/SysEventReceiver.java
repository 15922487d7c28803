/*
 * Reacts to system events delivered through ScanStateListener; only screen-on, screen-off and
 * Wi-Fi changes do any work. Screen-on and screen-off are paired. Screen-on wakes the screen
 * monitor, schedules the guide notification check and may refresh the permanent notification.
 * Screen-off cancels that check, marks the screen-off for browsing and may request a garbage
 * collection. Two timestamps held by the instance throttle the refresh and the collection, so one
 * receiver object has to get every event.
 */
package ks.cm.antivirus.defend;

import android.content.Intent;
import android.os.Handler;

import ks.cm.antivirus.applock.util.AppLogger;
import ks.cm.antivirus.applock.util.UsageStatsHelper;
import ks.cm.antivirus.defend.receiver.ScanStateListener;
import ks.cm.antivirus.guide.GuideHelper;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.intercept.config.NotiPrefs;
import ks.cm.antivirus.notification.intercept.flow.FlowActions;
import ks.cm.antivirus.notification.intercept.ui.PriorityNotifier;
import ks.cm.antivirus.notification.intercept.utils.PermanentNotificationManager;
import ks.cm.antivirus.scan.status.NetUtils;

public class SysEventReceiver implements ScanStateListener {
	
	/**
	 * Time of the last requested collection. Starting at 0 means the first screen-off always
	 * requests one.
	 */
	private long lastGcTime = 0;
	//This time is for optimize timing to showing permanent notification
	private long lastScreenOnTime = 0;
	public void onStart() {
	}

	public void onStop() {
	}

	public void onTick() {

	}

	@Override
	public void onCloseSystemDialogs(Intent intent1) {
	
	}

	public void onBoot() {

	}

	@Override
	public void onScreenOn() {

		ks.cm.antivirus.common.screen.ScreenEventMonitor.getInstance().onScreenOn();
		
        GuideHelper.scheduleNotificationCheck();
		
		if (!UsageStatsHelper.isUsageAccessSupported()) {
			com.cmcm.nativeproc.NativeProcManager.getInstance().onScreenOn();
		}
		// Refresh the permanent notification unless it is already in defend mode and the last screen-on was within a minute
		if (NotiPrefs.getInstance().isInterceptApplied() && FlowActions.isListenerEnabled()) {
		    // In defend mode, a second screen-on 30000 ms after the first skips the refresh, while
		    // one after 61000 ms refreshes. The initial 0 lets the first screen-on pass.
		    boolean spendTimeMoreThanOneMinute = System.currentTimeMillis() - lastScreenOnTime > 60000;
            if (!PermanentNotificationManager.getInstance().getDefendMode() || spendTimeMoreThanOneMinute) {
                PermanentNotificationManager.getInstance().refreshAndNotify();
            }
            
            // Stamped whether or not the refresh ran, so in defend mode repeated wakes less than a
            // minute apart keep postponing it.
            lastScreenOnTime = System.currentTimeMillis();
            
            PriorityNotifier.resetVibrateTime();
		}
		
		AppLogger.log("SysEventReceiver - screenOn");		
	}

	@Override
	public void onScreenOff() {

	    AppLogger.log("SysEventReceiver - screenOff");
		GuideHelper.cancelScheduledCheck();
	    
		GlobalPref.getInstance().setScreenOffDuringBrowsing(true);
		
		long curr = System.currentTimeMillis();
		// 10*60*1000 = 600000 ms, so a collection is requested at most once every ten minutes,
		// however often the screen turns off.
		if (curr - lastGcTime > 10*60*1000) {
				lastGcTime = curr;	
				System.gc();
		}
		
		// Always called on screen-off, even though the screen-on counterpart runs only when
		// usage access is not supported.
		com.cmcm.nativeproc.NativeProcManager.getInstance().onScreenOff();
	}

	@Override
	public void onConnectivityChanged() {

	}

	@Override
	public void onWifiStateChanged() {
		NetUtils.isWifiConnected(MobileDubaApplication.getInstance());
	}

	@Override
	public void setHandler(Handler handler) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

}
