/*
 * Enum with a single constant; it has no fields or methods.
 */
package ks.cm.antivirus.scan.wifi.db;

public enum SsidCapIndex {
        INDEX_SSID_CAPABILITIES_MAP_SSID_CAP;
}
