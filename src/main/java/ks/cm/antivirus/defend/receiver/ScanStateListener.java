/*
 * Gives each system-event callback an empty default body, so an event a listener does not override
 * is simply ignored. Adding a callback here does not break existing listeners.
 */
package ks.cm.antivirus.defend.receiver;

import android.content.Intent;
import android.os.Handler;

/**
 * Hears the system events SystemEventReceiver dispatches; a listener overrides the ones it needs.
 */
public interface ScanStateListener {
    /**
     * The default drops the handler; a listener that needs to post work must keep the handler
     * itself.
     */
    default void setHandler(Handler handler) {}
    default void onCloseSystemDialogs(Intent intent) {}
    default void onScreenOn() {}
    default void onScreenOff() {}
    default void onUserPresent() {}
    default void onPowerConnected() {}
    default void onPowerDisconnected() {}
    default void onBatteryLow() {}
    default void onWifiStateChanged() {}
    default void onConnectivityChanged() {}
    default void onAirplaneModeOn() {}
    default void onAirplaneModeOff() {}
}
