package ks.cm.antivirus.applock.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.password.AppLockChangePasswordActivity;
import ks.cm.antivirus.common.utils.ActivityStarter;

/**
 * Finishes a successful OAuth sign-in on the activity's handler. It marks the activity
 * authenticated and clears WebView cookies and cache. Then it either opens the password-change
 * screen or returns RESULT_OK to its caller, finishing the activity in both cases.
 */
class OAuthSuccessRunnable implements Runnable {

    final OAuthCallback owner;

    OAuthSuccessRunnable(final OAuthCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The post may run after the activity started closing; in that case nothing is touched.
        if (owner.owner.activity.isFinishing()) return;

        owner.owner.activity.mIsAuthenticated = true;

        try {
            // CookieSyncManager must exist before CookieManager is used on older Android; any
            // failure in this cleanup is ignored so that navigation still proceeds.
            CookieSyncManager.createInstance(owner.owner.activity);
            CookieManager.getInstance().removeAllCookie();
            owner.owner.activity.mWebView.clearCache(true);
        } catch (Exception e) {
        }

        if (!owner.owner.activity.mIsStartForResult) {
            // The password-change screen gets from_mode 1 and, when present, the pending
            // mNextIntent under "intent" to continue with afterwards.
            Intent it = new Intent(owner.owner.activity, AppLockChangePasswordActivity.class);
            it.putExtra("label", owner.owner.activity.getString(R.string.ln));
            it.putExtra("from_mode", 1);
            if (owner.owner.activity.mNextIntent != null) {
                it.putExtra("intent", owner.owner.activity.mNextIntent);
            }

            ActivityStarter.startActivitySafely(owner.owner.activity, it);

            owner.owner.activity.finish();
        } else {
            owner.owner.activity.setResult(Activity.RESULT_OK);
            owner.owner.activity.finish();
        }
    }
}
