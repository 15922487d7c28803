/*
 * Handler whose message 1 sends the pending session report, then clears the shared timer so
 * getInstance starts a new one.
 */
package ks.cm.antivirus.applock.theme.ui;

import android.os.Handler;
import android.os.Message;

class TimeoutHandler extends Handler{
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            UsageSessionTimer.instance.reportSession();
            UsageSessionTimer.instance.timeoutHandler = null;
            UsageSessionTimer.instance = null;
        }
    }
}
