/*
 * Handles the boot-completed broadcast by starting the defend manager and then sending app-lock
 * check, relaunch and snapshot requests through LockServiceClient, in that order; any other action
 * is ignored.
 */
package ks.cm.antivirus.receiver;

import android.content.Context;
import android.content.Intent;

import com.alterel.security.CmsBaseReceiver;

import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.defend.DefendManager;

/**
 * 开机自动启动Service
 */
public class AutoRunReceiver extends CmsBaseReceiver {
    private static final String TAG = "AutoRunReceiver";
    private static final String logName = "AutoRunReceiver.log";

    @Override
    public void onAsyncReceive(Context context, final Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            DefendManager.getInstance().startDefend();
            LockServiceClient.requestLockCheck();
            LockServiceClient.requestRelaunch();
            LockServiceClient.requestSnapshot();
        }
    }
}
