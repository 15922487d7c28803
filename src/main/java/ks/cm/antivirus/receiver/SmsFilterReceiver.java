/*
 * Passes each received SMS broadcast to the anti-theft controller after refreshing the defend
 * manager. Handling is skipped when AntiTheftServices returns no controller.
 */
package ks.cm.antivirus.receiver;

import android.content.Context;
import android.content.Intent;

import com.alterel.security.CmsBaseReceiver;

import ks.cm.antivirus.antitheft.AntiTheftServices;
import ks.cm.antivirus.defend.DefendManager;
import ks.cm.antivirus.feature.api.AntiTheftController;

public class SmsFilterReceiver extends CmsBaseReceiver {

    @Override
    public void onAsyncReceive(Context context, final Intent intent) {
        DefendManager.getInstance().refreshDefend();

        AntiTheftController instance = AntiTheftServices.getInstance();
        // A null controller means there is no anti-theft handling for this SMS, but the defend
        // refresh above has already run.
        if (instance != null) {
            instance.handleSms(intent, this);
        }
    }
}
