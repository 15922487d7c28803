/*
 * Receives broadcasts asynchronously and returns at once unless the action is boot completed; for
 * that action the handler does nothing further.
 */
package ks.cm.antivirus.receiver;

import android.content.Context;
import android.content.Intent;

import com.alterel.security.CmsBaseReceiver;

/**
 * 收到开机广播通知
 */
public class BootCompletedReceiver extends CmsBaseReceiver {
    private static final String TAG = "BootCompletedReceiver";

    @Override
    public void onAsyncReceive(Context context, final Intent intent) {
        String action = intent.getAction();
        if (!Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            return;
        }

    }
}
