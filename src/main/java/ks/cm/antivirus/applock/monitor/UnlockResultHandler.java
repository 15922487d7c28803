/*
 * Route callback that UnlockDialog registers through MainUiRouteChecker before opening
 * notification settings. onResult ignores the intent, reports an event, opens the home screen and
 * shows a long toast if makeToast returns one.
 */
package ks.cm.antivirus.applock.monitor;

import android.content.Intent;
import android.widget.Toast;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.main.ui.NotificationUtils;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.launcher.RouteCallback;
import ks.cm.antivirus.main.MobileDubaApplication;

public class UnlockResultHandler implements RouteCallback {
    @Override
    public void onResult(Intent result) {
        NotificationUtils.reportEvent(4, 5);
        AppLockHelper.openHomeScreen(MobileDubaApplication.getInstance());

        Toast toast = AppLockHelper.makeToast(MobileDubaApplication.getInstance().getString(
                R.string.iy));
        if (toast != null) {
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
