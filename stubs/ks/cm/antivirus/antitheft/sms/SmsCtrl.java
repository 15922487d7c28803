/*
 * Stand-in for the anti-theft service's SMS command control, whose command syntax is not in the
 * tree: it reads the SMS that reach the anti-theft receiver, logs each sender and leaves the
 * messages to the other receivers.
 */
package ks.cm.antivirus.antitheft.sms;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

public class SmsCtrl {
    private static final String TAG = "SmsCtrl";
    private static final SmsCtrl sInstance = new SmsCtrl();

    public static SmsCtrl getInstance() {
        return sInstance;
    }

    public void handleSms(Intent intent, BroadcastReceiver receiver) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return;
        }
        for (SmsMessage message : messages) {
            if (message != null) {
                Log.d(TAG, "sms from " + message.getOriginatingAddress());
            }
        }
    }
}
