/*
 * Reports the find-phone settings as one event whose string mixes fixed values with flags read at
 * toString time from GlobalPref, AppLockPrefs and the device admin state; report hands the event
 * object itself to KInfocClient.
 */
package ks.cm.antivirus.report;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.utils.DeviceAdminManager;

public class FindPhoneSettingEvent extends InfocEvent {
	private int source;

	public FindPhoneSettingEvent(int source) {
		this.source = source;
	}

	@Override
	public String getEventName() {
		return "cmsecurity_findphone_setting";
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// account is always 3, and autobackup, noti and setdelect are always sent with empty
		// values.
		sb.append("source=").append(source).append("&account=").append(getAccountFlag())
				.append("&autobackup=").append("").append("&noti=")
				.append("").append("&cleandata=")
				.append(toFlag(GlobalPref.getInstance().isWipeDataSwitch()))
				.append("&sim=")
				.append(toFlag(GlobalPref.getInstance().isAntitheftMoreSimAlter()))
				.append("&lockscreen=")
				.append(getLockScreenFlag()).append("&setdelect=")
				.append("");
		return sb.toString();
	}

	private int getAccountFlag() {
		return 3;
	}

	/**
	 * Maps true to 1 and false to 2, never to 0.
	 */
	private int toFlag(boolean preference) {
		return preference ? 1 : 2;
	}

	/**
	 * Returns 1 only when device admin is active and the intruder system keyguard option is on,
	 * otherwise 2. Each call builds a new DeviceAdminManager.
	 */
	private int getLockScreenFlag() {
		DeviceAdminManager deviceAdminManager = new DeviceAdminManager(MobileDubaApplication
				.getInstance()
				.getBaseContext());
		if (deviceAdminManager != null && deviceAdminManager.isAdminActive()
				&& AppLockPrefs.getInstance()
				.isIntruderSysKeyguard()) {
			return 1;
		}
		return 2;
	}

	public void report() {
		KInfocClient.getInstance(MobileDubaApplication.getInstance().getBaseContext())
				.reportEvent(this);
	}
}
