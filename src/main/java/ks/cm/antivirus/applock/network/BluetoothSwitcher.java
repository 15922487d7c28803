/*
 * Holds one lazily created instance that, while the bluetooth system lock is on, switches
 * bluetooth back off each time it turns on and sets lock-screen mode 4. The constructor registers
 * a state receiver on the application context and caches the lock preference; loadSettings must be
 * called again after that preference changes. setSkipNext(true) turns bluetooth on itself and lets
 * the next state-on pass. If switching off fails, the lock preference is cleared.
 */
package ks.cm.antivirus.applock.network;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alterel.security.util.Singleton;

import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.main.MobileDubaApplication;

public class BluetoothSwitcher {

	private static Singleton<BluetoothSwitcher> sInstance =
			new Singleton<BluetoothSwitcher>() {
		@Override
		protected BluetoothSwitcher createInstance() {
			return new BluetoothSwitcher();
		}
	};

	/**
	 * Cached copy of the bluetooth lock preference, refreshed only by loadSettings.
	 */
	private boolean enabledSetting = false;
	/**
	 * One-shot flag that applyLockAction clears on the next state-on it sees.
	 */
	private boolean skipNextChange = false;

	BluetoothSwitcher() {
		registerReceiver2();
		loadSettings();
	}

	public static BluetoothSwitcher getInstance() {
		return sInstance.get();
	}

	public void loadSettings() {
		enabledSetting = AppLockPrefs.getInstance().isSyslockBluetoothLocked();
	}

	/**
	 * The flag is set before enabling, so the state-on broadcast caused by this call is let
	 * through.
	 */
	public void setSkipNext(boolean skip) {
		skipNextChange = skip;
		if (skip) {
			setBluetoothEnabled(true);
		}
	}

	private void registerReceiver2() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		try{
			// A failed registration is ignored, and then no locking ever happens.
			MobileDubaApplication.getInstance().getApplicationContext().registerReceiver(stateReceiver, filter);
		}catch(Exception e){

		}
	}

	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent i) {
			String intentAction = i.getAction();
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intentAction)) {
				// A missing extra reads as 0, and only STATE_ON triggers a lock.
				int state = i.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
				switch (state) {
					case BluetoothAdapter.STATE_ON:
						applyLockAction();
						break;
				}
			}
		}
	};

	final void applyLockAction() {
		if (!enabledSetting)
			return;
		// The skip flag is cleared here even when the widget check alone caused the return.
		if (skipNextChange || !AppLockPrefs.getInstance().isWidgetEnabled()) {
			skipNextChange = false;
			return;
		}
		// If disable reports failure, the stored preference is turned off, but enabledSetting
		// changes only after the next loadSettings.
		if (setBluetoothEnabled(false)) {
			LockServiceClient.setScreenMode(4);
		} else {
			AppLockPrefs.getInstance().setSyslockBluetoothLocked(false);
		}
	}

	/**
	 * Returns false when there is no adapter or when the call throws.
	 */
	private boolean setBluetoothEnabled(boolean enable) {
		boolean ret = false;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		try {
			if (adapter != null) {
				if (enable)
					ret = adapter.enable();
				else
					ret = adapter.disable();
			}
		} catch(SecurityException se) {
			se.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
