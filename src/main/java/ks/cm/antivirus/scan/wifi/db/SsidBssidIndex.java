/*
 * Enum with a single constant; it has no fields or methods.
 */
package ks.cm.antivirus.scan.wifi.db;

public enum SsidBssidIndex{
		INDEX_SSID_BSSID_MAP_SSID_CAP;
}
