/*
 * Checks the forgot-password path in AppLockOAuthActivity against a local SignInServer. The test
 * points the "applock.userinfo.url" system property at that server, then feeds the page's
 * WebViewClient a reset URL with a token the server refuses. It expects the activity to finish
 * after one refused request without starting another screen. The property and server are cleaned
 * up in finally, so later tests do not see them.
 */
package ks.cm.antivirus.applock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.cmsecurity.notimanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ks.cm.antivirus.applock.account.SignInServer;
import ks.cm.antivirus.applock.util.AppLockPrefs;

/**
 * Forgot password through the account page: a token the sign-in server refuses closes the page
 * and resets nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockOAuthActivityTest {

    @Test
    public void aRefusedTokenClosesThePageWithoutAReset() throws Exception {
        SignInServer server = new SignInServer();
        System.setProperty("applock.userinfo.url", server.url());
        try {
            // An account is stored first, so the activity runs the account-page path rather than
            // having no account to check.
            AppLockPrefs.getInstance().setAccount("anna@example.com");
            AppLockOAuthActivity activity = Robolectric.buildActivity(AppLockOAuthActivity.class,
                    new Intent().putExtra(AppLockOAuthActivity.EXTRA_START_FOR_RESULT, true)).setup().get();
            WebView page = (WebView) activity.findViewById(R.id.cu);
            // true from shouldOverrideUrlLoading means the app handles the reset link itself, and
            // the WebView does not load it.
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "cmapplock://reset?token=t0k3n"));

            for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue(activity.isFinishing());
            // Exactly one request was refused, so the token was checked once and not retried.
            assertEquals(1, server.refused());
            // Nothing was started, so no reset screen opened after the refusal.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            System.clearProperty("applock.userinfo.url");
            server.stop();
        }
    }
}
