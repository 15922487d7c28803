/*
 * Runs the flow steps that FlowController posts as message codes on the main looper. Unknown codes
 * are ignored.
 */
package ks.cm.antivirus.notification.intercept.flow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.intercept.config.NotiPrefs;
import ks.cm.antivirus.notification.intercept.utils.NotificationInterceptUtils;
import ks.cm.antivirus.utils.ToastUtils2;

class FlowHandler extends Handler {
    final FlowController controller;

    public FlowHandler(FlowController controller, Looper looper) {
        super(looper);

        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 7: {
            // A stored start time of 0 makes getTotalDateDays return 0, so the counting period is
            // stamped only the first time this step runs.
            if (NotiPrefs.getInstance().getTotalDateDays() == 0) {
                NotiPrefs.getInstance().updateTotalDateCount(false);
            }
            FlowActions.openPolicySettings();
        }
        break;
        case 5: {
            FlowActions.openScanActivity();
        }
        break;
        case 4: {
            // Same refresh as code 1, but without the toast.
            NotificationInterceptUtils.refreshInterceptNotify();
        }
        break;
        case 1: {
            NotificationInterceptUtils.refreshInterceptNotify();

            MobileDubaApplication mda = MobileDubaApplication.getInstance();
            // The toast follows the refresh, with its text read from the application's string
            // resources.
            ToastUtils2.show(mda.getString(R.string.d8), 2006);
        }
        break;
        default:
            break;
        }
    }
}
