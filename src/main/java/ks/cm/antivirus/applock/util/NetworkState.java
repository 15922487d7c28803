/*
 * Holds mutable connectivity flags filled by ReportScheduler.getNetworkState.
 */
package ks.cm.antivirus.applock.util;

class NetworkState {
    boolean mobileConnected = false;
    boolean wifiConnected = false;
}
