/*
 * Reports Wi-Fi power saving as enabled only when the stored state equals 1; any other value means
 * off.
 */
package ks.cm.antivirus.scan.status;

import ks.cm.antivirus.main.GlobalPref;

public class WifiPowerSavingFeature{

	public static boolean isEnabled(){
		return GlobalPref.getInstance().getWifiPowerSavingState() == 1;
	}

}
