/*
 * Three constants with no fields or methods, one per column.
 */
package ks.cm.antivirus.scan.wifi.db;

public enum SsidBssidColumn {
    SSID,

    CAPABILITIES,

    BSSID
}
