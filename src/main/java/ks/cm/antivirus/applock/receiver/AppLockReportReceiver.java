/*
 * Handles the app lock report broadcast, rate-limited by a stored date so the work runs at most
 * once per 23-hour window. A worker thread reports the system auto-lock setting and activation
 * state to the anti-theft controller. If app lock is activated, it then stamps a new date, resets
 * several daily counters, and sets the timing, vault and crash-monitor flags. When app lock is not
 * activated the date is never stamped, so every later report broadcast repeats the anti-theft
 * report.
 */
package ks.cm.antivirus.applock.receiver;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.alterel.security.CmsBaseReceiver;

import ks.cm.antivirus.antitheft.AntiTheftServices;
import ks.cm.antivirus.applock.report.timing.TimingTracker;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.UsageStatsHelper;
import ks.cm.antivirus.feature.api.AntiTheftController;
import ks.cm.antivirus.vault.util.VaultPrefs;

public class AppLockReportReceiver extends CmsBaseReceiver {
	private static final String TAG = "AppLockReportReceiver";
	private static final long DAY_TIME = 1000*60*60*24;
	private static final long HOUR_TIME=1000*60*60*1;
	/**
	 * 86,400,000 × 23 / 24 = 82,800,000 ms, which is 23 hours. Multiplying first keeps the long
	 * division exact.
	 */
	private static final long DELAY_TIME=DAY_TIME*23/24;

	@Override
	public void onAsyncReceive(Context context, Intent intent) {
		String action = intent.getAction();
		final long DATE=AppLockPrefs.getInstance().getDate();
		final ContentResolver contentResolver=context.getContentResolver();
		if("ks.cm.antivirus.applock.action.report".equals(action)){
			// A stored date of 0 means no report has run yet, so the work proceeds at once.
			if(DATE==0||System.currentTimeMillis()-DATE>DELAY_TIME){
				new Thread(new Runnable() {
					@Override
					public void run() {
						try{
							try {
								// The secure setting defaults to 0 when it is absent. The
								// controller receives 1 for enabled and 2 otherwise, and uses the
								// same 1/2 coding for activation.
								boolean isAutoLockEnable=(1==Settings.Secure.getInt(contentResolver, "lock_pattern_autolock",0));
								AntiTheftController controller=AntiTheftServices.getInstance();
								if(null!=controller)
									controller.reportLockMode(isAutoLockEnable ? 1:2, AppLockPrefs.getInstance().isActivated()?1:2);
							} catch (Exception e1) {}
							// This return leaves run() entirely, so the flush and flag updates
							// below run only for activated users, or after an exception in the
							// block caught below.
							if (!AppLockPrefs.getInstance().isActivated())
								return;
							// The date is stamped before the resets, so the 23-hour window is
							// measured from this run.
							AppLockPrefs.getInstance().setDate(System.currentTimeMillis());
							AppLockPrefs.getInstance().setReportSuccess(false);
							AppLockPrefs.getInstance().setShownPicTimes(0);
							clearImageLoaderDiskCache();
							clearPicksFullScreenDisplayLimit();
							UsageStatsHelper.incrementPromptCount();
						} catch (Exception e) {}

						// Sits outside the outer try, so it still runs when a reset step above
						// throws and is swallowed.
						TimingTracker.getInstance().flush();
						AppLockPrefs.getInstance().setUsageStatsPermFailedDailyTimes(0);
						VaultPrefs.getInstance().setReportEnabled(true);

						AppLockPrefs.getInstance().setMonitorCrashStatus(true);
					}
				}, "AppLockReportReceiver:ReportOnceADay").start();
			}
		}
	}

	/**
	 * Despite its name, this only calls AppLockHelper.refreshSdkState.
	 */
	final void clearImageLoaderDiskCache()
	{
		AppLockHelper.refreshSdkState();
	}

	final void clearPicksFullScreenDisplayLimit()
	{
		AppLockPrefs.getInstance().setAdPicksFullscreenDisplayedTimes(0);
	}

}
