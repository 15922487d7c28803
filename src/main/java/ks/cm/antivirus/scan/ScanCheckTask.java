/*
 * Runs a chain of guard checks and calls performCheck only when every one passes. The checks are:
 * the power-boost preference switch is on; the cloud notify flag is on; the package named by
 * FeatureKeys.PACKAGE_NAME is not installed; memory use is at least the cloud percentage (default
 * 70); the battery level is known and at most the cloud maximum (default 21); and more than
 * 86400000 ms have passed since the last scan date. Any failed check returns early. An exception
 * is printed, not rethrown.
 */
package ks.cm.antivirus.scan;

import ks.cm.antivirus.config.FeatureKeys;
import ks.cm.antivirus.guide.MemoryUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.SecurityCloudConfig;
import ks.cm.antivirus.utils.BatteryStatus;
import ks.cm.antivirus.utils.PackageUtils;

class ScanCheckTask implements Runnable {

	final ScanController owner;

	BatteryStatus config;

	public ScanCheckTask(final ScanController owner_, final BatteryStatus config_) {
		owner = owner_;
		config = config_;
	}

	@Override
	public void run() {
		try {
			if(!GlobalPref.getInstance().isPowerBoostSwitch()) {
				return;
			}
			if(!SecurityCloudConfig.isPowerBoostNotifyOn()) {//MARK CLOUD CONFIG
				return;
			}
			if(isBlocked()) {
				return;
			}
			final int memUsedPercent = SecurityCloudConfig.getPowerBoostNotifyMinUsedMemoryPercentage(70);//MARK CLOUD CONFIG
			final boolean meetsGuideLevel = meetsGuideLevel(memUsedPercent);
			if(!meetsGuideLevel) {
				return;
			}

			final int maxBatteryLevel = SecurityCloudConfig.getPowerBoostNotifyMaxBatteryLevel(21);//MARK CLOUD CONFIG
			// A level of -1 means the level is unknown, so the check fails. With the default
			// maximum of 21, a level of 21 passes and 22 returns.
			boolean batteryStatus = config.level != -1 && config.level <= maxBatteryLevel;
			if(!batteryStatus) {
				return;
			}
			long lastScanDate = GlobalPref.getInstance().getLastScanDate();
			// at most once per day
			boolean scanned = System.currentTimeMillis() - lastScanDate > 86400000L;
			if(!scanned) {
				return;
			}
			performCheck();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs on every exit path, including early returns and exceptions, so
			// owner.config is always null after run finishes.
			owner.config = null;
		}
	}

	private boolean isBlocked() {
		return PackageUtils.isPackageInstalled(FeatureKeys.PACKAGE_NAME);
	}

	private boolean meetsGuideLevel(final int min) {
		return MemoryUtils.getMemUsagePercent() >= min;
	}

	private void performCheck() {}


}
