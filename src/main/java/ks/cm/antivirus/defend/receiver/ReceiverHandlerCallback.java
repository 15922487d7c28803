package ks.cm.antivirus.defend.receiver;

import android.os.Handler;
import android.os.Message;

final class ReceiverHandlerCallback implements Handler.Callback {
    
    final SystemEventReceiver owner;

    ReceiverHandlerCallback(SystemEventReceiver systemEventReceiver) {
        owner = systemEventReceiver;
    }

    /**
     * Acts only on what values 1 (screen on) and 2 (screen off), and only with a listener set.
     * Returning false lets the Handler run its own handleMessage as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null || owner.listener == null) {
            return false;
        }
        switch (msg.what) {
        case 1:
            owner.listener.onScreenOn();
            break;
        case 2:
            owner.listener.onScreenOff();
            break;
        }
        return false;
    }
}
