package ks.cm.antivirus.defend.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver SystemEventReceiver registers: hands each intent to its owner and then to the
 * owner's listener.
 */
final class EventBroadcastReceiver extends BroadcastReceiver {

    final SystemEventReceiver owner;

    EventBroadcastReceiver(SystemEventReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        owner.onReceive(intent);
        owner.dispatch(intent.getAction(), intent);
    }
}
