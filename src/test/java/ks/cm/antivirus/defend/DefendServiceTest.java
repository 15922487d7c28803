/*
 * Tests DefendService's startup, its binder, its screen event handling and its task-removed path
 * under Robolectric. A @Before hook clears the service's static started flag through reflection.
 * The first test checks that a plain bind returns null. A bind with IsRemoteDataBind returns a
 * binder whose getDefendMode goes from 1 to 2 once onStartCommand runs, and receivers are then
 * registered. The others check that screen on and off reach a GlobalPref flag, and that
 * onTaskRemoved starts a KeepForegroundActivity that finishes itself.
 */
package ks.cm.antivirus.defend;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import ks.cm.antivirus.main.GlobalPref;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DefendServiceTest {

    /** The started flag lives for the process, which all tests of this JVM share. */
    @Before
    public void freshProcess() throws Exception {
        // The field is looked up by name, so renaming it in DefendService makes this throw
        // NoSuchFieldException; null is the receiver because the field is static.
        Field f = DefendService.class.getDeclaredField("sServiceStarted");
        f.setAccessible(true);
        ((AtomicBoolean) f.get(null)).set(false);
    }

    /**
     * True if any receiver registered on the app has a filter that lists the action; it does not
     * tell which receiver registered it.
     */
    private static boolean registered(Application app, String action) {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(action)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startRegistersReceiversAndBinderAnswersDefendMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DefendService.class)
                .putExtra(DefendService.EXTRA_SERVICE_CALLER, DefendService.CALLER_DEFEND_SERVICE_CTRL);
        ServiceController<DefendService> controller = Robolectric.buildService(DefendService.class, intent).create();
        DefendService service = controller.get();

        // Without the IsRemoteDataBind extra, onBind gives no binder.
        assertNull(service.onBind(new Intent(app, DefendService.class)));
        IBinder binder = service.onBind(new Intent(app, DefendService.class).putExtra("IsRemoteDataBind", true));
        IDefendService remote = new DefendServiceProxy(binder);
        assertEquals(1, remote.getDefendMode(app.getPackageName()));

        // The start is passed in by hand after binding, so the mode read before and after shows
        // the change from 1 to 2.
        assertEquals(Service.START_STICKY, service.onStartCommand(intent, 0, 1));
        assertEquals(2, remote.getDefendMode(app.getPackageName()));
        assertTrue(registered(app, Intent.ACTION_SCREEN_ON));
        assertTrue(registered(app, "intent_start_prefetch_setting"));
    }

    @Test
    public void screenEventsReachTheGuardOnADeviceWithoutAnId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A null ANDROID_ID gives the device-without-an-id condition the test is about.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        Intent intent = new Intent(app, DefendService.class);
        Robolectric.buildService(DefendService.class, intent).create().startCommand(0, 1);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idles and sleeps up to 50 times at 100 ms, about five seconds, and stops as soon as the
        // flag is true, because the flag may be set off the main thread.
        for (int i = 0; i < 50 && !GlobalPref.getInstance().getBoolean("screen_off_during_browsing", false); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(GlobalPref.getInstance().getBoolean("screen_off_during_browsing", false));
    }

    @Test
    public void removedTaskBringsUpKeepForegroundActivityWhichCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is only built, not created, before onTaskRemoved is called with a null
        // intent.
        Robolectric.buildService(DefendService.class).get().onTaskRemoved(null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(KeepForegroundActivity.class.getName(), next.getComponent().getClassName());
        // The started KeepForegroundActivity is already finishing right after create.
        assertTrue(Robolectric.buildActivity(KeepForegroundActivity.class, next).create().get().isFinishing());
    }
}
