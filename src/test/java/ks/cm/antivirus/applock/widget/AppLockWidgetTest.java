/*
 * Checks the home-screen widget's click broadcast. When app lock is activated but the widget state
 * is off, one click turns the widget state on. A second click starts AppLockEntryUnlockActivity,
 * which opens the password host marked as coming from the widget. There a wrong passcode leaves
 * the state on, and the stored one turns it off and finishes the host. Each step waits on the main
 * looper, because the broadcast and the activity starts are handled there.
 */
package ks.cm.antivirus.applock.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cmsecurity.notimanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ks.cm.antivirus.applock.AppLockTestApps;
import ks.cm.antivirus.applock.password.AppLockCheckPasswordHostActivity;
import ks.cm.antivirus.applock.util.AppLockPrefs;

/**
 * The home-screen widget: a tap turns app lock on; a tap while on asks for the password, and the
 * right one turns it off.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockWidgetTest {

    @Test
    public void aTapTurnsLockOnAndTheNextOneTurnsItOffAfterThePassword() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        AppLockPrefs.getInstance().setUsePasscode(true);
        AppLockPrefs.getInstance().setPasscode("1357");
        AppLockPrefs.getInstance().setActivated(true);
        AppLockPrefs.getInstance().setLockedPackageList("com.whatsapp");
        // Starting with the widget state off is what makes the first click turn it on, not off.
        AppLockPrefs.getInstance().setWidgetEnabled(false);
        Intent click = new Intent(app, AppLockWidgetProviderControl.class);
        click.setAction("ks.cm.antivirus.applock.widget.CLICKED");

        app.sendBroadcast(click);
        AppLockTestApps.idleUntil(() -> AppLockPrefs.getInstance().isWidgetEnabled());
        assertTrue(AppLockPrefs.getInstance().isWidgetEnabled());

        app.sendBroadcast(click);
        // peek leaves the intent in the queue, so the next line can take it with
        // getNextStartedActivity.
        AppLockTestApps.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent entry = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockEntryUnlockActivity.class.getName(), entry.getComponent().getClassName());

        // Creating the entry activity is enough for it to start the password host; the test then
        // reads that start from the application's queue.
        Robolectric.buildActivity(AppLockEntryUnlockActivity.class, entry).setup();
        Intent check = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockCheckPasswordHostActivity.class.getName(), check.getComponent().getClassName());
        assertTrue(check.getBooleanExtra("extra_from_widget", false));

        AppLockCheckPasswordHostActivity host = Robolectric.buildActivity(AppLockCheckPasswordHostActivity.class, check)
                .setup().get();
        View keypad = host.findViewById(R.id.lk);
        // The keypad keys are found by tags equal to their digit characters, and each click enters
        // one digit.
        for (char c : "1111".toCharArray()) {
            keypad.findViewWithTag(String.valueOf(c)).performClick();
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // "1111" differs from the stored "1357", so the widget state stays on.
        assertTrue(AppLockPrefs.getInstance().isWidgetEnabled());
        for (char c : "1357".toCharArray()) {
            keypad.findViewWithTag(String.valueOf(c)).performClick();
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The stored passcode turns the widget state off and finishes the host.
        assertFalse(AppLockPrefs.getInstance().isWidgetEnabled());
        assertTrue(host.isFinishing());
    }
}
