/*
 * Handles each broadcast it receives by passing the intent to a single check call, and has no
 * other logic or state of its own.
 */
package ks.cm.antivirus.applock.sdkrule;

import android.content.Context;
import android.content.Intent;

import com.alterel.security.CmsBaseReceiver;
import com.alterel.security.util.SecurityCheckUtil;

/**
 * 将收到的广播交给 SecurityCheckUtil 处理。
 */
public class AppLockActiveReceiver extends CmsBaseReceiver {
    @Override
    public void onAsyncReceive(Context context, Intent intent) {
        SecurityCheckUtil.checkIntent(intent);
    }
}
