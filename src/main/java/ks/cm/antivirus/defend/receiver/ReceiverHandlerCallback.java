/*
 * Handler.Callback for SystemEventReceiver's worker thread: it turns the message codes dispatch
 * sends into ScanStateListener calls, so listener methods run one after another on that thread
 * rather than on the broadcast thread.
 */
package ks.cm.antivirus.defend.receiver;

import android.os.Handler;
import android.os.Message;

final class ReceiverHandlerCallback implements Handler.Callback {
    
    /**
     * Its listener field is read when each message is handled, not when it was sent.
     */
    final SystemEventReceiver owner;

    ReceiverHandlerCallback(SystemEventReceiver systemEventReceiver) {
        owner = systemEventReceiver;
    }

    /**
     * Acts on the what values SystemEventReceiver.dispatch sends, and only with a listener set.
     * Returning false lets the Handler run its own handleMessage as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null || owner.listener == null) {
            return false;
        }
        // Codes 1 to 10 follow dispatch's order; airplane mode arrives as 9 for on and 10 for off,
        // and any other what value calls nothing.
        switch (msg.what) {
        case 1:
            owner.listener.onScreenOn();
            break;
        case 2:
            owner.listener.onScreenOff();
            break;
        case 3:
            owner.listener.onUserPresent();
            break;
        case 4:
            owner.listener.onPowerConnected();
            break;
        case 5:
            owner.listener.onPowerDisconnected();
            break;
        case 6:
            owner.listener.onBatteryLow();
            break;
        case 7:
            owner.listener.onWifiStateChanged();
            break;
        case 8:
            owner.listener.onConnectivityChanged();
            break;
        case 9:
            owner.listener.onAirplaneModeOn();
            break;
        case 10:
            owner.listener.onAirplaneModeOff();
            break;
        }
        return false;
    }
}
