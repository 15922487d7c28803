/*
 * Runs the real MobileDubaApplication and SplashActivity and checks where the splash leads. On a
 * fresh install it leads to NotificationGuideActivity with entry 1 and from 1. With the listener
 * granted and interception on, it leads to NotifExpandActivity. The last test checks that the
 * guide's confirm button opens the system listener settings and records in NotiPrefs that the
 * settings page was entered.
 */
package ks.cm.antivirus.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.cmsecurity.notimanager.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ks.cm.antivirus.applock.service.NotificationMonitorService;
import ks.cm.antivirus.notification.intercept.config.NotiPrefs;
import ks.cm.antivirus.notification.intercept.ui.NotifExpandActivity;
import ks.cm.antivirus.notification.intercept.ui.NotificationGuideActivity;

/** The program's start: the real Application, then the launcher's routing. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Builds the splash and runs 300 ms of the main looper so its delayed routing happens. It
     * requires the splash to have finished itself, then returns the intent it started through the
     * application.
     */
    private Intent startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(splash.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void freshInstallShowsTheGuide() {
        // There is no Config override here, so Robolectric builds the Application class named in
        // the manifest.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MobileDubaApplication);
        assertTrue(RuntimeCheck.isMainProcess());
        Intent next = startSplash();
        assertEquals(NotificationGuideActivity.class.getName(), next.getComponent().getClassName());
        // Both extras are read with the default 0, so an extra that is missing fails the check
        // instead of passing.
        assertEquals(1, next.getIntExtra("entry", 0));
        assertEquals((byte) 1, next.getByteExtra("from", (byte) 0));
    }

    @Test
    public void enabledListenerAndInterceptionOpenTheBox() {
        Application app = RuntimeEnvironment.getApplication();
        // This secure setting holds "package/class" entries for the granted notification
        // listeners; adding NotificationMonitorService marks it as granted.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationMonitorService.class.getName());
        // Turns interception on; together with the granted listener this sends the splash to the
        // box.
        NotiPrefs.getInstance().applyInterceptManager(true, false);
        Intent next = startSplash();
        assertEquals(NotifExpandActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void guideConfirmOpensListenerSettings() {
        // Gives the guide the same extras that the splash passes on a fresh install.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationGuideActivity.class)
                .putExtra("entry", 1).putExtra("from", (byte) 1);
        NotificationGuideActivity guide = Robolectric.buildActivity(NotificationGuideActivity.class, intent).setup().get();
        guide.findViewById(R.id.ak).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        boolean settings = false;
        // Removes every started intent, since the button may start more than one; the test passes
        // if any of them has the listener-settings action.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            settings |= Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS.equals(next.getAction());
        }
        assertTrue(settings);
        assertTrue(NotiPrefs.getInstance().isSettingPageEntered());
    }
}
