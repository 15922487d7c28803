/*
 * Holds only a private tag string and exposes nothing.
 */
package ks.cm.antivirus.scan.status;

public class WifiModuleLog {

	private static String TAG = "WifiModuleConfig";
}
