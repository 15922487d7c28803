/*
 * Runs on each broadcast it receives: refreshes the defend manager, then sends app-lock and
 * timeout checks only if the device reports the user as unlocked, and logs every receipt. The
 * refresh and the log happen whether or not the user is unlocked.
 */
package ks.cm.antivirus.receiver;

import android.content.Context;
import android.content.Intent;

import com.alterel.security.CmsBaseReceiver;

import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.util.AppLogger;
import ks.cm.antivirus.defend.DefendManager;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.utils.DeviceStateUtil;

public class UserUnLockReceiver extends CmsBaseReceiver {
    private static final String TAG = "AppLock.LockService";
    private static final String logName = "DefendService.log";

    @Override
    public void onAsyncReceive(Context context, final Intent intent) {
        DefendManager.getInstance().refreshDefend();
        // Unlock state is checked against the application context rather than the context passed
        // to the receiver.
        if (DeviceStateUtil.isUserUnlocked(MobileDubaApplication.getInstance())) {
            LockServiceClient.requestLockCheck();
            LockServiceClient.requestTimeoutCheck();
        }
        AppLogger.log("UserUnLockReceiver - UserPresent");
    }
}
