/*
 * Watches mobile data without any broadcast: callers must poll checkMobileDataChange, which acts
 * only on an off-to-on change. The constructor looks up a hidden ConnectivityManager getter by
 * reflection, caches the lock preference and records the current state. When the lock is on, a
 * change sets lock-screen mode 3 at once and switches data off 300 ms later through the handler.
 * setSkipNext(true) turns data on and lets the next change pass.
 */
package ks.cm.antivirus.applock.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.alterel.security.util.Singleton;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.main.MobileDubaApplication;

public class MobileDataSwitcher {

	private static Singleton<MobileDataSwitcher> sInstance =
			new Singleton<MobileDataSwitcher>() {
		@Override
		protected MobileDataSwitcher createInstance() {
			return new MobileDataSwitcher();
		}
	};

	private boolean enabledSetting = false;
	private boolean skipNextChange = false;
	/**
	 * Last observed state, so that only a false-to-true change triggers a lock.
	 */
	private boolean mobileDataOn = false;

	private ConnectivityManager connectivityManager = null;
	private Method getMobileDataMethod = null;
	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * first calls getInstance, and the delayed switch-off runs on that thread.
	 */
	private Handler handler = new Handler();

	MobileDataSwitcher() {
		initReflection();
		loadSettings();
		mobileDataOn = isMobileDataEnabled();
	}

	public static MobileDataSwitcher getInstance() {
		return sInstance.get();
	}

	public void loadSettings() {
		enabledSetting = AppLockPrefs.getInstance().isSyslockMobileDataLocked();
	}

	public void setSkipNext(boolean skip) {
		skipNextChange = skip;
		if (skip) {
			setMobileDataEnabled(true);
		}
	}

	/**
	 * Example: with mobileDataOn false and the getter now true, the lock runs and true is stored;
	 * true followed by true does nothing.
	 */
	public void checkMobileDataChange() {
		boolean dataEnabledNow = isMobileDataEnabled();
		if (!mobileDataOn && dataEnabledNow) {
			applyLockAction();
		}
		mobileDataOn = dataEnabledNow;
	}

	private void applyLockAction() {
		if (!enabledSetting)
			return;
		if (skipNextChange || !AppLockPrefs.getInstance().isWidgetEnabled()) {
			skipNextChange = false;
			return;
		}

		// switch mobile data off again shortly after it was turned on
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setMobileDataEnabled(false);
			}
		}, 300);
		// The screen mode is set right away, before the delayed switch-off has run.
		LockServiceClient.setScreenMode(3);
	}

	// getMobileDataEnabled is a hidden ConnectivityManager method, reached by reflection
	private void initReflection() {
		try {
			connectivityManager = (ConnectivityManager) MobileDubaApplication
					.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

			Class<?> cmClass = Class.forName(connectivityManager.getClass().getName());
			// getDeclaredMethod finds only methods declared on that exact runtime class; on any
			// failure getMobileDataMethod stays null.
			getMobileDataMethod = cmClass.getDeclaredMethod("getMobileDataEnabled");
			getMobileDataMethod.setAccessible(true);
			
		} catch (Exception e) {

		}
	}

	private boolean isMobileDataEnabled() {
		boolean ret = false;
		try {
			// If the reflection lookup failed, this throws and is caught, so data always reads as
			// off and no change is ever detected.
			ret = (boolean) getMobileDataMethod.invoke(connectivityManager);

		} catch (Exception e) {

		}
		return ret;
	}

	/**
	 * Looks up the manager's internal mService object on every call and invokes its
	 * setMobileDataEnabled(boolean) by reflection; errors are only printed.
	 */
	final void setMobileDataEnabled(boolean enabled) {
		try {
			ConnectivityManager conManager = (ConnectivityManager) MobileDubaApplication
					.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

			Field conManagerField = Class.forName(conManager.getClass().getName()).getDeclaredField("mService");
			conManagerField.setAccessible(true);
			Object iConnectivityManager = conManagerField.get(conManager);

			Method setMobileDataEnabledMethod = Class.forName(iConnectivityManager.getClass().getName())
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);

			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
