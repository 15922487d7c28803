/*
 * Waits 250 ms after creation and then routes the user onward. If the permanent notification and
 * notification interception are both enabled, it opens the notification expand page; otherwise it
 * shows the permission guide. The splash finishes itself in both cases.
 */
package ks.cm.antivirus.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.notification.intercept.InterceptFeatureHolder;
import ks.cm.antivirus.notification.intercept.flow.FlowActions;
import ks.cm.antivirus.notification.intercept.utils.NotificationInterceptUtils;

public class SplashActivity extends Activity {

    private static final String TAG = "SplashActivity";
    private static Handler mHandler = new Handler();

    private final Runnable mRedirectRunnable = new Runnable() {
        @Override
        public void run() {
            redirect();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The posted runnable keeps a reference to this activity until it runs 250 ms later or
        // the activity is destroyed.
        mHandler.postDelayed(mRedirectRunnable, 250L);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mRedirectRunnable);
        super.onDestroy();
    }

    final void redirect() {

        boolean permanentEnabled = NotificationInterceptUtils.isPermanentNotifyEnabled();
        boolean myPermissionEnabled = NotificationInterceptUtils.isInterceptAllowed();

        // Start Main page (Notification Expand) directly
        if (permanentEnabled && myPermissionEnabled) {
            // The window background is cleared before switching to the expand page with custom
            // animations.
            getWindow().setBackgroundDrawable(null);
            FlowActions.openNotifyExpand();
            overridePendingTransition(R.anim.aa, R.anim.b);
        } else {
            InterceptFeatureHolder.getFeature().showPermissionGuide(SplashActivity.this, (byte) 1);
        }
        // Finishing in both branches keeps the splash out of the back stack.
        finish();
    }
}
