/*
 * Detects the device family from build fields and decides whether its ROM counts as a newer
 * release, using a ROM code first and the incremental build string second. isNewerMiuiVersion
 * returns false at once unless isXiaomiDevice matches.
 */
package ks.cm.antivirus.utils;

import android.os.Build;
import android.os.SystemProperties;

public class MiuiUtils {

	public static String VERSION = "3.3.29";

	public MiuiUtils() {
	}

	public static boolean isXiaomiDevice() {
		boolean flag;
		// Any one match is enough; DISPLAY is upper-cased before the check and MANUFACTURER is
		// compared ignoring case, while MODEL, DEVICE and PRODUCT must match case exactly.
		if (Build.DISPLAY != null && Build.DISPLAY.toUpperCase().contains("MIUI")
				|| Build.MODEL != null && Build.MODEL.contains("MI-ONE")
				|| Build.DEVICE != null && Build.DEVICE.contains("mione")
				|| Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")
				|| Build.PRODUCT != null && Build.PRODUCT.contains("mione")) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;

	}

	public static boolean isNewerMiuiVersion() {
		boolean flag;
		if (!isXiaomiDevice()) {
			flag = false;
		} else {
			flag = false;
			int i = RomVersion.getRomVersion();
			try {
				// Codes 13 and 14 answer true directly; every other code falls back to parsing the
				// incremental build property.
				switch (i) {
				case 13:
				case 14:
					flag = true;
					break;
				default:
					
					String s = SystemProperties.get("ro.build.version.incremental", "unkonw");
					// Any parse failure below is caught with flag still false, because no branch
					// assigns it before its parse succeeds.
					if (s.startsWith("JLB")) {
						if (Float.valueOf(s.substring(3, s.length())).floatValue() >= 13F) {
							flag = true;
						} else {
							flag = false;
						}
					} else if (s.startsWith("ICS")) {
						if (Float.valueOf(s.substring(3, s.length())).floatValue() >= 23F) {
							flag = true;
						} else {
							flag = false;
						}
					} else if (s.equals("3.1.11")) {
						flag = true;
					} else {
						// Compares dotted parts against 3.1.11: more parts wins, fewer loses, and
						// equal counts compare part by part, so 3.2.5 gives true at the second
						// part and 3.0.20 gives false there.
						String as[] = s.split("\\.");
						String as1[] = "3.1.11".split("\\.");
						if (as.length > as1.length) {
							flag = true;
						} else if (as1.length > as.length) {
							flag = false;
						} else {
							flag = false;
							for (int j = 0; j < as.length; j++) {
								int l = Integer.valueOf(as[j]).intValue();
								int j1 = Integer.valueOf(as1[j]).intValue();
								if (l > j1) {
									flag = true;
									break;
								}
								if (l < j1) {
									flag = false;
									break;
								}
							}

						}
					}
					break;
				}
			} catch (Exception exception) {
			}
		}
		return flag;
	}
}
