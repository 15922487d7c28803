/*
 * Holds one lazily created instance that, while the wifi system lock is on, switches wifi back off
 * each time it becomes enabled and sets lock-screen mode 2. The constructor registers a receiver
 * for wifi state changes on the application context and caches the lock preference, which
 * loadSettings refreshes. setSkipNext(true) enables wifi itself and lets the next enable through.
 * Unlike the bluetooth variant, the result of switching off is never checked.
 */
package ks.cm.antivirus.applock.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.alterel.security.util.Singleton;

import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.main.MobileDubaApplication;

public class WifiSwitcher {

	private static Singleton<WifiSwitcher> sInstance =
			new Singleton<WifiSwitcher>() {
				@Override
				protected WifiSwitcher createInstance() {
					return new WifiSwitcher();
				}
			};

	private boolean enabledSetting = false;
	private boolean skipNextChange = false;

	WifiSwitcher() {
		registerReceiver3();
		loadSettings();
	}

	public static WifiSwitcher getInstance() {
		return sInstance.get();
	}

	public void loadSettings() {
		enabledSetting = AppLockPrefs.getInstance().isSyslockWifiLocked();
	}

	public void setSkipNext(boolean skip) {
		skipNextChange = skip;
		if (skip) {
			setWifiEnabled2(true);
		}
	}

	private void registerReceiver3() {

		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		try{
			MobileDubaApplication.getInstance().getApplicationContext().registerReceiver(stateReceiver, filter);
		}catch(Exception e){

		}
	}

	/**
	 * Field initializers run before the constructor body, so this is false by the time the
	 * receiver is registered.
	 */
	boolean initialized = false;
	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent i) {
			String intentAction = i.getAction();
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intentAction)) {
				// the first broadcast after registering is skipped
				if (!initialized) {
					initialized = true;
					return;
				}
				// A missing extra reads as 0, and only WIFI_STATE_ENABLED triggers a lock.
				int state = i.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				switch (state) {
					case WifiManager.WIFI_STATE_ENABLED:
						applyLockAction();
						break;
				}
			}
		}
	};

	final void applyLockAction() {
		if (!enabledSetting)
			return;
		if (skipNextChange || !AppLockPrefs.getInstance().isWidgetEnabled()) {
			skipNextChange = false;
			return;
		}

		// The screen mode is set whether or not disabling succeeded.
		setWifiEnabled2(false);
		LockServiceClient.setScreenMode(2);
	}

	/**
	 * The WifiManager is used without a null check.
	 */
	private void setWifiEnabled2(boolean enable) {
		((WifiManager) MobileDubaApplication.getInstance().getSystemService(
				Context.WIFI_SERVICE)).setWifiEnabled(enable);
	}
}
