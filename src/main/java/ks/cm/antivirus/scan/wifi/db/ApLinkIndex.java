/*
 * Enum with a single constant; it has no fields or methods.
 */
package ks.cm.antivirus.scan.wifi.db;

public enum ApLinkIndex {
	IDX_APLINK_SSID_CAP;
}
