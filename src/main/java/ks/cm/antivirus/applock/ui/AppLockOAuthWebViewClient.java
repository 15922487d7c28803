/*
 * Intercepts navigation in the OAuth WebView. A URL whose scheme is "cmapplock" is caught and its
 * "token" query parameter is passed, with the stored account, to the user-info query. Results then
 * flow through OAuthCallback into runnables posted on the activity's handler.
 */
package ks.cm.antivirus.applock.ui;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ks.cm.antivirus.applock.account.UserInfoManager;
import ks.cm.antivirus.applock.util.AppLockPrefs;

class AppLockOAuthWebViewClient extends WebViewClient {

    final AppLockOAuthActivity activity;

    AppLockOAuthWebViewClient(final AppLockOAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        boolean assumeHandled = false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // A null scheme fails equals here, so it falls through to the default handling.
        if ("cmapplock".equals(scheme)) {
            String token = uri.getQueryParameter("token");
            if (!TextUtils.isEmpty(token)) {
                UserInfoManager.getInstance().queryUserInfo(token, AppLockPrefs.getInstance().getAccount(), new OAuthCallback(this));
            }

            // Returning true for every cmapplock URL, even one without a token, keeps the WebView
            // from trying to load the custom scheme.
            assumeHandled = true;
        } else {
            // Other URLs get the base class answer, which lets the WebView load them itself.
            assumeHandled = super.shouldOverrideUrlLoading(view, url);
        }

        return assumeHandled;
    }
}
