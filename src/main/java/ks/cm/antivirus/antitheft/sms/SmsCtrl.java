package ks.cm.antivirus.antitheft.sms;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

/**
 * Reads the SMS that reach the anti-theft receiver. The command syntax of the anti-theft SMS is not
 * known here, so the messages are read and left to the other receivers.
 */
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
