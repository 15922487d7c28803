/*
 * Forwards main-thread messages to DialogActivity. It holds the activity only weakly, so a pending
 * delayed quit message does not keep a destroyed activity alive. If the activity has been
 * collected, the message is dropped.
 */
package ks.cm.antivirus.applock.dialog;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class DialogHandler extends Handler {

    WeakReference<DialogActivity> activityRef;

    public DialogHandler(DialogActivity activity) {
        this.activityRef = new WeakReference<DialogActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        DialogActivity context = activityRef.get();
        if (context != null) {
            context.handleMessage(msg);
        }
    }
}
