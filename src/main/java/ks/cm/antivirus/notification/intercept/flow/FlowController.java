/*
 * Sequences the later setup steps as messages to a FlowHandler bound to the main looper. The UI
 * steps therefore run on the main thread, and delayed steps fire after the immediate ones.
 */
package ks.cm.antivirus.notification.intercept.flow;

import android.os.Looper;

import ks.cm.antivirus.notification.intercept.utils.NotificationInterceptUtils;

public class FlowController {
    private static FlowController instance = null;
    private FlowHandler handler = null;

    private FlowController() {
        handler = new FlowHandler(this, Looper.getMainLooper());
    }

    public static FlowController getInstance() {
        if (instance == null) {
            instance = new FlowController();
        }
        return instance;
    }

    // Message codes are handled in FlowHandler:
    // 1 = refresh and show toast, 4 = refresh, 5 = open scan page, 7 = open policy settings
    public void runFlow() {
        // When interception is already active, only the policy page opens. Otherwise the start
        // broadcast and timestamp come first, the policy page opens at once, and the refresh with
        // toast follows about one second later.
        if (NotificationInterceptUtils.isInterceptActive()) {
            handler.sendEmptyMessage(7);
        } else {
            FlowActions.sendStartFunctionBroadcast();
            NotificationInterceptUtils.recordInterceptTime();

            handler.sendEmptyMessageDelayed(1, 1000L);

            handler.sendEmptyMessage(7);

            FlowActions.postReminderNotification();
        }
    }

    public void restartFlow() {
        FlowActions.sendStartFunctionBroadcast();
        NotificationInterceptUtils.recordInterceptTime();

        handler.sendEmptyMessage(5);

        // The scan page opens at once, and the notification refresh follows 6.5 seconds later.
        handler.sendEmptyMessageDelayed(4, 6500L);
    }
}
