/*
 * Decides, for one package, whether entering it shows the lock screen, driven by app-switch and
 * screen events. The constructor loads the locked flag and lock mode from AppLockPrefs. onEnterApp
 * then lets the user in or calls onComponentLock, while onLeaveApp, onScreenOff and onScreenOn
 * relock according to the mode. Changes to locked are written back to AppLockPrefs. Mode 2 keeps a
 * start time there: markLockStart sets it at screen off, isLockExpired reads it at screen on, and
 * clearLockTime resets it to -1.
 */
package ks.cm.antivirus.applock.monitor;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.AppLockListener;
import ks.cm.antivirus.applock.dialog.DialogActivity;
import ks.cm.antivirus.applock.main.ui.NotificationUtils;
import ks.cm.antivirus.applock.service.AppLockNotificationHandler;
import ks.cm.antivirus.applock.util.AppCategoryMatcher;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.AppLogger;
import ks.cm.antivirus.applock.util.TopActivityUtils;
import ks.cm.antivirus.applock.util.UsageStatsHelper;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.vault.util.VaultAppSwitchHandler;

/**
 * 单个应用限制器.
 *
 */
public class AppLockState  implements AppSwitchListener{
	private String packageName;

	// app当前的锁定状态
	private boolean locked = true;

	// 屏幕是否点亮
	private boolean screenOn = false;

	/**
	 * Component the user went to when this app was last left; isRecentReturn compares the next
	 * entry's source with it.
	 */
	private ComponentName lastComponent;
	private ComponentName currentComponent;

	// app最后进入时间.
	private long lastEnterTime = 0;

	// 通知应用锁逻辑处理的外部模块.
	private AppLockListener lockCallback;

	/**
	 * Taken from AppLockHelper.isExemptPackage; its only use is gating the mode-0 return grace in
	 * isRecentReturn.
	 */
	private boolean lockSupported = false;

	// 应用锁状态, 包括:
	// 0: 直到离开这个应用或关闭屏幕.
	// 1: 关闭屏幕时重新上锁.
	// 2: 用一个时间段内重新进入这个应用不会再提示.
	private int lockState;

	// 允许进入应用, 跳过之后的第一次.
	private boolean allowEnterByCM = false;

	// 表示下次进入应用时不进行锁判定.
	private boolean pendingRelock = false;

	// 当第一次点开 app 的时候是否需要出 toast 提示.
	private boolean showToast = true;

	/**
	 * Taken from NotificationUtils.isHiddenPackage; when false, startLockService and
	 * showUnlockDialog return without acting.
	 */
	private boolean featureEnabled;

	/**
	 * 构造函数.
	 */
	public AppLockState(String packageName, AppLockListener callback) {
		this.packageName = packageName;
		lockCallback = callback;
		locked = AppLockPrefs.getInstance().isAppLocked(this.packageName);
		lockState = AppLockPrefs.getInstance().getLockModeFor(this.packageName);
		lockSupported = AppLockHelper.isExemptPackage(packageName);
        this.featureEnabled = NotificationUtils.isHiddenPackage(packageName); 
	}

	@Override
	public void onActivityShown(ComponentName component) {
	}

	@Override
	public void onEnterApp(ComponentName to, ComponentName from) {
		// Later checks override earlier ones, so the pending relock near the end lets the user in
		// whatever the rules above decided.
		boolean allowEnter;
		boolean needUnlockReport;

		// A consumed unlock request unlocks through setLockState with the current mode and
		// suppresses the unlock toast.
		if (consumeUnlockRequest(from)) {
			setLockState(lockState);
			allowEnter = true;
			needUnlockReport = false;
		} else {
			allowEnter = false;
			needUnlockReport = true;
		}

		if (locked) {
			// Re-entry within 500 ms is let in without unlocking; e.g. last enter at 10,000 ms and
			// now 10,300 ms gives 300, inside the window.
			if (enteredRecently()) {
				allowEnter = true;
				needUnlockReport = false;
			}

			if (isRecentReturn(to, from)) {
				setLockState(lockState);
				allowEnter = true;
				needUnlockReport = false;
			}
		} else {
			// An unlocked app always enters; needUnlockReport keeps its earlier value, so the
			// toast shows unless a request was just consumed.
			allowEnter = true;
		}

		// This flag only mutes the toast; it does not set allowEnter, so a locked app still needs
		// another rule to get in.
		if (allowEnterByCM) {
			needUnlockReport = false;
		}

		// One-shot: this entry is let in, but relock sets locked again (unless allowEnterByCM is
		// set), so the next entry is judged locked.
		if (pendingRelock) {
			pendingRelock = false;
			relock();
			allowEnter = true;
			needUnlockReport = false;
		}

		currentComponent = to;

		if (allowEnter) {
			AppLogger.log(" onEnterApp: allowEnter app:" + packageName);
			// Entering clears any mode-2 timer and restamps lastEnterTime, which opens the 500 ms
			// and five-minute windows for the next entry.
			clearLockTime();
			if (needUnlockReport) {
				if (showToast) {
					showUnlockToast();
				}
			}
			recordEnterTime();
			startLockService();
		} else {
			AppLogger.log(" showLockScreen: Enter app:" + packageName);
			lastEnterTime = 0;
			// 显示锁屏界面.
			lockCallback.onComponentLock(to, false);
		}
	}

    public boolean isLocked() {
        return locked;
    }

    // Check if a pending unlock request exists for current package.
    private boolean consumeUnlockRequest(ComponentName from) {
        // The request lives in AppLockPrefs as a base-app package plus an on-top flag; a base app
        // naming another package is cleared, and the flag is reset once taken, so one request
        // grants one entry.
        boolean hasPendingRequest = false;
        AppLockPrefs prefs = AppLockPrefs.getInstance();
        String baseAppPkgName = prefs.getIntruderSelfieViewerBaseApp();
        if (!baseAppPkgName.equals(packageName)) {
            prefs.setIntruderSelfieViewerBaseApp("");
        } else if (prefs.isIntruderSelfieViewerOnTop()) {
            prefs.setIntruderSelfieViewerOnTop(false);
            hasPendingRequest = true;
        }
        return hasPendingRequest;
    }

    private boolean isRecentReturn(ComponentName to, ComponentName from) {
        // Needs a known source, a prior leave, under 300,000 ms since lastEnterTime, a
        // non-messaging package left to, mode 0 and lockSupported; the return must come from that
        // same package, not this application or hostProcessName. E.g. t + 4 min qualifies, t + 6
        // min does not.
        if (from != null && lastComponent != null
                && System.currentTimeMillis() - lastEnterTime < 1000 * 60 * 5
                && !AppLockHelper.isMessagingPackage(lastComponent.getPackageName())) {
            if (lockState == 0 && lockSupported) {
                if (from.getPackageName().equalsIgnoreCase(lastComponent.getPackageName())
                        && !from.getPackageName().equals(MobileDubaApplication.getInstance()
                                .getPackageName())
                        && !lastComponent.getPackageName().equalsIgnoreCase(
                                AppLockHelper.hostProcessName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onLeaveApp(ComponentName from, ComponentName to) {
        if (lockState == 0) {
            relock();
        }
        if (AppLockHelper.isMessagingPackage(to.getPackageName())) {
            lockCallback.onLockHidden();
        } else {
            lockCallback.onLockShown();
        }
        // Only an app still unlocked after the mode-0 relock above refreshes its enter time here.
        if (!locked) {
            recordEnterTime();
        }
        lastComponent = to;
        // The flag is cleared before relock, because relock does nothing while it is set.
        if (allowEnterByCM) {
            allowEnterByCM = false;
            relock();
        }
        showToast = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            showUnlockDialog(to.getPackageName());
        }

        // For one hard-coded package, leaving also drops the on-top flag, so consumeUnlockRequest
        // cannot grant the next entry from it.
        if (TextUtils.equals(packageName, "com.facebook.orca")
                && AppLockPrefs.getInstance().isIntruderSelfieViewerOnTop()) {
            AppLockPrefs.getInstance().setIntruderSelfieViewerOnTop(false);
        }

        VaultAppSwitchHandler.onLeaveApp(from, to, isLocked());
    }

    @Override
    public void onScreenOff(boolean fromKeyguard) {
        screenOn = false;
        // Modes 0 and 1 relock at screen off; mode 2 only starts its grace timer, which onScreenOn
        // checks.
        if (lockState == 1 || lockState == 0) {
            relock();
        } else if (lockState == 2) {
            markLockStart();
        }
        AppLogger.log(" onScreenOff : app:" + packageName + ", lock = " + locked
                + ", mAllowEnterByCMLocker = " + allowEnterByCM);
        // 锁定时关闭屏幕
        boolean condition = fromKeyguard && locked;
        // A keyguard screen-off on a locked app shows the lock at once, except on supported
        // devices lacking usage access or while a call is ringing or active.
        if (condition) {
            if (UsageStatsHelper.isSupportedDevice()
                    && !UsageStatsHelper.hasUsageAccess(MobileDubaApplication.getInstance())) {
                condition = false;
            } else if (isInCall()) {
                condition = false;
            }
        }
        if (condition) {
            lastEnterTime = 0;
            ComponentName component = new ComponentName(packageName, "");
            // 显示锁屏界面.
            lockCallback.onComponentLock(component, true);
        }
    }

    @Override
    public void onScreenOn(boolean fromKeyguard) {
        AppLogger.log(" onScreenOn : app:" + packageName + ", lock = " + locked);
        // Mode 2 checks its timer only on the first screen-on after off and only when unlocked:
        // off at 0 and on at 120,000 ms keeps it open, on at 240,000 ms (over 180,000) relocks.
        if (!locked && !screenOn && lockState == 2) {
            if (isLockExpired()) {
                relock();
            } else {
                clearLockTime();
            }
        }
		screenOn = true;
		if (fromKeyguard) {
			if (locked) {
				lastEnterTime = 0;
				ComponentName component = new ComponentName(packageName, "");
				lockCallback.onComponentLock(component, true);
			} else {
				AppLogger.log(" onScreenOn: allowEnter app:" + packageName);
				showUnlockToast();
			}
		}
	}

	/**
	 * Lock the app.
	 */
	public void relock() {
		// While allowEnterByCM is set the app stays unlocked until onLeaveApp clears it; otherwise
		// locked is persisted so the constructor reloads it.
		if (!allowEnterByCM) {
			locked = true;
			AppLockPrefs.getInstance().setAppLocked(packageName, locked);
		}
	}

	/**
	 * 当用户输入后, 记录当前app的锁状态.
	 */
	public void setLockState(int lockState) {
		// Unlocking restamps lastEnterTime, so an entry within the next 500 ms passes
		// enteredRecently.
		locked = false;
		AppLockPrefs.getInstance().setAppLocked(packageName, locked);
		this.lockState = lockState;
		AppLockPrefs.getInstance().setGlobalLockModeCompat(packageName, this.lockState);
		clearLockTime();
		recordEnterTime();
		startLockService();
	}

	/**
	 * Allow enter this package.
	 */
	public void allowEnter() {
		allowEnterByCM = true;
	}

	/**
	 * Set whether to show toast when this package is shown.
	 */
	public void setShowToast(boolean showToast) {
		this.showToast = showToast;
	}

	public void markPendingRelock() {
		pendingRelock = true;
	}

	private void showUnlockToast() {
		AppLogger.log("showToast for " + packageName);

		// Nothing is shown when the hint preference is off; mode 0 shows nothing either, and modes
		// 1 and 2 pass different strings to onPackageLock.
		if (!AppLockPrefs.getInstance().shouldShowTempUnlockHint()) {
			return;
		}
		try {
			if (MobileDubaApplication.getInstance() == null)
				return;
			if (lockState == 2) {
				lockCallback.onPackageLock(MobileDubaApplication.getInstance()
						.getString(R.string.id), AppCategoryMatcher.isSystemCategory(
						packageName), currentComponent);
			} else if (lockState == 1){
				lockCallback.onPackageLock(MobileDubaApplication.getInstance()
						.getString(R.string.ic), AppCategoryMatcher.isSystemCategory(
						packageName), currentComponent);
			}
		} catch (Exception e) {
		}
	}

	private synchronized boolean enteredRecently() {
		long now = System.currentTimeMillis();
		long timeSinceLastEnter = now - lastEnterTime;
		// The window is open at both ends: a zero difference returns false, and so does a
		// lastEnterTime of 0, which gives a huge difference.
		return timeSinceLastEnter < 500 && timeSinceLastEnter > 0;
	}

	private boolean isLockExpired() {
		AppLockPrefs prefs = AppLockPrefs.getInstance();
		long timestamp = prefs.getAppLastAccess(packageName);
		// A negative stamp, such as the -1 from clearLockTime, means no timer and is never
		// expired; a stamp in the future counts as expired.
		if (timestamp >= 0) {
			long timeDiff = System.currentTimeMillis() - timestamp;
			if (timeDiff > 3 * 60 * 1000 || timeDiff < 0) {
				return true;
			}
		}
		return false;
	}

	private void markLockStart() {
		AppLockPrefs prefs = AppLockPrefs.getInstance();
		long timestamp = prefs.getAppLastAccess(packageName);
		// Only an unset stamp (zero or below) is replaced, so repeated screen-offs keep the first
		// start time.
		if (timestamp <= 0) {
			prefs.setAppLastAccess(packageName, System.currentTimeMillis());
		}
	}

	private void clearLockTime() {
		AppLockPrefs prefs = AppLockPrefs.getInstance();
		prefs.setAppLastAccess(packageName, -1L);
	}

	private synchronized void recordEnterTime() {
		lastEnterTime = System.currentTimeMillis();
	}

	private void startLockService() {
		// Cancels the package's app-lock notification only when featureEnabled, the notification
		// feature is on and the stored hidden count is nonzero.
		if (this.featureEnabled &&
		        NotificationUtils.isNotificationFeatureEnabled() &&
		        AppLockPrefs.getInstance().getHiddenNotificationCount(packageName) != 0) {
		    AppLockNotificationHandler.cancelNotification(packageName);
		}
	}

	private void showUnlockDialog(String leaveTo) {
		if (!this.featureEnabled) {
		    return;
		}
		if (packageName.equals("com.facebook.orca")
            || packageName.equals("com.facebook.katana")
            || packageName.equals("jp.naver.line.android")) {
		    return;
		}
		if (!isLocked()) {
			if (!AppLockPrefs.getInstance().shouldPromoteHiddenNotificationWhenLeavingIm()) {
				return;
			}
			if (!NotificationUtils.isNotificationFeatureEnabled() &&
			        AppLockHelper.isMessagingPackage(leaveTo)) {
				// Don't show the dialog when our own app is on top
				ComponentName topActivity = TopActivityUtils.getTopActivity(MobileDubaApplication.getInstance());
				if (topActivity != null) {
					if (topActivity.getPackageName().equals(
							MobileDubaApplication.getInstance().getPackageName())) {
						return;
					}
				}

				// The preference is cleared before the dialog opens, so later leaves skip the
				// prompt while it stays cleared.
				AppLockPrefs.getInstance().setPromoteHiddenNotificationWhenLeavingIm(false);
				Bundle args = new Bundle();
				args.putString("app", packageName);
				DialogActivity.createDialog(UnlockDialog.class, args);
			}
		}
	}

	private boolean isInCall() {
		boolean inCall = false;
		try {
			TelephonyManager telManager = (TelephonyManager) MobileDubaApplication
					.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			if (telManager != null) {
				int callState = telManager.getCallState();
				inCall = (TelephonyManager.CALL_STATE_RINGING == callState
						|| TelephonyManager.CALL_STATE_OFFHOOK == callState);
			}
		} catch(Exception e) {
		}
		return inCall;
	}
}
