/*
 * Drives the app lock engine end to end under Robolectric. DefendService takes numeric commands
 * through onStartCommand, and its monitor thread finds the app in front from usage-stats events.
 * It then attaches the lock screen held by AppLockScreenController, which typed or drawn passwords
 * detach. Other tests cover the call lock raised by PhoneCallReceiver, the intruder photo taken by
 * AppLockService, the system lock screen, the accessibility service's back action, the watchdog
 * job and RouteManager's polling. The monitor runs apart from the main looper, so tests wait with
 * await and idle the looper by hand.
 */
package ks.cm.antivirus.applock.lockscreen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.cmsecurity.notimanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import ks.cm.antivirus.applock.accessibility.AppLockAccessibilityService;
import ks.cm.antivirus.applock.accessibility.WindowDefender;
import ks.cm.antivirus.applock.lockpattern.LockPatternView;
import ks.cm.antivirus.applock.password.AppLockChangePasswordActivity;
import ks.cm.antivirus.applock.password.AppLockPasswordTest;
import ks.cm.antivirus.applock.password.VerifyMethod;
import ks.cm.antivirus.applock.receiver.PhoneCallReceiver;
import ks.cm.antivirus.applock.service.AppLockService;
import ks.cm.antivirus.applock.service.watchdog.AppLockWatchdogJobService;
import ks.cm.antivirus.applock.service.watchdog.WatchdogScheduler;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.launcher.RouteCallback;
import ks.cm.antivirus.applock.util.launcher.RouteCondition;
import ks.cm.antivirus.applock.util.launcher.RouteManager;
import ks.cm.antivirus.defend.DefendService;

/**
 * The app lock engine: the lock screen over a locked app, the call lock, the intruder selfie and
 * the watchdog.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockEngineTest {
    /**
     * Used as the locked app's package, written into the foreground usage event and compared with
     * the lock screen's package.
     */
    private static final String LOCKED = "com.example.locked";

    private Application app;

    @Before
    public void setUp() {
        // Each test starts with the lock activated, the safety question marked set, passcode 1357
        // in use and the selfie off. LOCKED is both listed and marked locked. AppLockPrefs is a
        // singleton, so these values are set again before every test instead of being inherited
        // from the last one.
        app = RuntimeEnvironment.getApplication();
        AppLockPrefs prefs = AppLockPrefs.getInstance();
        prefs.setActivated(true);
        prefs.setSafeQuestionSet(true);
        prefs.setUsePasscode(true);
        prefs.setPasscode("1357");
        prefs.setIntruderSelfie(false);
        prefs.setLockedPackageList(LOCKED + ",:applock.call_block");
        prefs.setAppLocked(LOCKED, true);
    }

    /** Runs the main looper until the condition holds, for up to five seconds. */
    private static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Each try idles the main looper first, so work posted by other threads runs before the
        // condition is checked. The 100 tries with a 50 ms sleep between them make up the limit.
        // On timeout it returns false rather than throwing, which is why callers wrap it in
        // assertTrue.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static void type(View root, String digits) {
        // One click per digit on the view tagged with that digit, so "1357" clicks the tags "1",
        // "3", "5" and "7". findViewWithTag returns null for a missing tag, so a keypad lacking a
        // digit throws NullPointerException here.
        for (char c : digits.toCharArray()) {
            root.findViewWithTag(String.valueOf(c)).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands every command the app sent to the lock service over to it. */
    private void deliverCommands(DefendService service) {
        Intent intent;
        // getNextStartedService removes each intent as it returns it, so the loop drains the
        // queue. Intents for other services are dropped. DefendService ones are fed in order to
        // the already created instance, because Robolectric does not deliver started-service
        // intents by itself.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (DefendService.class.getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, 1);
            }
        }
    }

    /** Lets the app read usage stats and records pkg as moved to the foreground now. */
    private void bringToFront(String pkg) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Allowing the get_usage_stats app op for this uid and package is what lets usage-stats
        // queries return events. The event is stamped with the current time.
        shadowOf(appOps).setMode("android:get_usage_stats", android.os.Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg)
                .setClass(pkg + ".Main").setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
    }

    @Test
    public void lockedAppInForegroundIsLockedUntilTheRightPasscode() throws Exception {
        bringToFront(LOCKED);
        // The service is only created. Commands reach it solely through direct onStartCommand
        // calls like the next one, whose command 1 is the value the watchdog test waits for.
        DefendService service = Robolectric.buildService(DefendService.class).create().get();
        service.onStartCommand(new Intent(app, DefendService.class).putExtra("command", 1), 0, 1);
        final AppLockScreenController lock = AppLockScreenController.getInstance(app);
        // The monitor attaches the lock on its own schedule, so the test waits for it instead of
        // asserting at once.
        assertTrue(await(() -> lock.isAttached()));
        assertEquals(LOCKED, lock.lockScreenView.getLockPackageName());
        screenOff(service); // the engine's polling parks, so no poll races the typing below

        // The wrong code 1111 leaves the lock attached. The code 1357 from setUp detaches it and
        // clears LOCKED's locked flag.
        type(lock.lockScreenView, "1111");
        assertTrue(lock.isAttached());
        type(lock.lockScreenView, "1357");
        assertFalse(lock.isAttached());
        assertFalse(AppLockPrefs.getInstance().isAppLocked(LOCKED));
        // Called by hand because nothing else destroys this service instance.
        service.onDestroy();
    }

    /** Screen off: the engine stops polling (its thread parks) and locks the app in front again. */
    private void screenOff(DefendService service) throws Exception {
        service.onStartCommand(new Intent(app, DefendService.class).putExtra("command", 2), 0, 1);
        // Reads the monitor's private thread by reflection and waits for WAITING. A thread that is
        // only sleeping reports TIMED_WAITING and would not match. The idle afterwards runs
        // main-thread work the command posted.
        final Thread monitor = ReflectionHelpers.getField(ReflectionHelpers.getField(service, "mAppLockMonitor"), "monitorThread");
        assertTrue(await(() -> monitor.getState() == Thread.State.WAITING));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lockScreenShowsThePatternAfterThePasscodeIsChangedToAPattern() throws Exception {
        bringToFront(LOCKED);
        DefendService service = Robolectric.buildService(DefendService.class).create().get();
        service.onStartCommand(new Intent(app, DefendService.class).putExtra("command", 1), 0, 1);
        final AppLockScreenController lock = AppLockScreenController.getInstance(app);
        assertTrue(await(() -> lock.isAttached()));
        screenOff(service);
        // Unlocks first, so the later screen-off shows whether the lock comes back with the new
        // method.
        type(lock.lockScreenView, "1357");
        assertFalse(lock.isAttached());

        // The pattern is drawn twice because the change screen asks for a confirming stroke.
        // Afterwards no passcode may remain.
        Intent change = new Intent(app, AppLockChangePasswordActivity.class)
                .putExtra("extra_password_implementation", VerifyMethod.PATTERN.ordinal());
        Activity activity = Robolectric.buildActivity(AppLockChangePasswordActivity.class, change).setup().get();
        LockPatternView drawn = (LockPatternView) activity.findViewById(R.id.op);
        AppLockPasswordTest.draw(drawn, 0, 1, 2, 5);
        AppLockPasswordTest.draw(drawn, 0, 1, 2, 5);
        assertFalse(AppLockPrefs.getInstance().hasPasscode());
        // The change screen starts DefendService with its commands. Forwarding them is the only
        // way this test's service instance receives them.
        deliverCommands(service);

        // Screen off relocks the app in front, so the lock attaches again. The container looked up
        // next must now be shown with a LockPatternView as its first child.
        screenOff(service);
        assertTrue(lock.isAttached());
        ViewGroup grid = (ViewGroup) lock.lockScreenView.findViewById(R.id.jr);
        assertTrue(grid.isShown() && grid.getChildAt(0) instanceof LockPatternView);
        AppLockPasswordTest.draw((LockPatternView) grid.getChildAt(0), 0, 1, 2, 5);
        assertFalse(lock.isAttached());
        service.onDestroy();
    }

    @Test
    public void ringingCallShowsTheCallLock() throws Exception {
        DefendService service = Robolectric.buildService(DefendService.class).create().get();
        // The ringing broadcast carries a number. The call lock only appears once the commands it
        // causes are forwarded, so each await pass forwards new ones before checking the alternate
        // controller.
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234");
        new PhoneCallReceiver().onReceive(app, ringing);
        final AppLockScreenController callLock = AppLockScreenController.getAltInstance(app);
        assertTrue(await(() -> {
            deliverCommands(service);
            return callLock.isAttached();
        }));
        assertEquals(1, callLock.getMode());

        // After the idle broadcast the call lock is expected to detach, again only after its
        // commands are forwarded inside the await loop.
        new PhoneCallReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        assertTrue(await(() -> {
            deliverCommands(service);
            return !callLock.isAttached();
        }));
        service.onDestroy();
    }

    @Test
    public void wrongPasscodeWithSelfieOnSavesAPhoto() throws Exception {
        // With the selfie on, a wrong passcode starts AppLockService, whose intent the loop below
        // looks for.
        AppLockPrefs.getInstance().setIntruderSelfie(true);
        // The lock screen activity is built directly, with LOCKED as both the pkg and classname
        // extras, without going through DefendService.
        Intent intent = new Intent(app, AppLockScreenActivity.class).putExtra("pkg", LOCKED).putExtra("classname", LOCKED);
        AppLockScreenActivity activity = Robolectric.buildActivity(AppLockScreenActivity.class, intent).setup().get();
        type(activity.findViewById(R.id.jf), "2222");
        assertFalse(activity.isFinishing());

        Intent take;
        // Skips other services started meanwhile. If the queue runs out, take is null and the next
        // line throws NullPointerException.
        do {
            take = shadowOf(app).getNextStartedService();
        } while (take != null && !AppLockService.class.getName().equals(take.getComponent().getClassName()));
        assertEquals(AppLockService.class.getName(), take.getComponent().getClassName());
        // startCommand hands the found intent to the newly created service, since Robolectric does
        // not start it by itself.
        AppLockService selfie = Robolectric.buildService(AppLockService.class, take).create().startCommand(0, 1).get();
        // The Camera sits two private fields deep and is fetched so a frame can be fed to it by
        // hand.
        Object manager = ReflectionHelpers.getField(selfie, "mAppLockCameraController");
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(manager, "capture"), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The zero-filled buffer is sized for a YUV 4:2:0 frame at 1.5 bytes per pixel, so a 640 x
        // 480 preview would need 460800 bytes.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);

        final File dir = app.getFilesDir();
        // The photo file may appear later, so the test polls the files directory for any name
        // containing intruder_.
        assertTrue(await(() -> {
            String[] names = dir.list();
            return names != null && names.length > 0 && String.join(",", names).contains("intruder_");
        }));

        // the menu's options, one of them named by its numeric id
        activity.findViewById(R.id.jk).performClick();
        assertEquals(activity.getString(R.string.h6),
                ((android.widget.TextView) activity.findViewById(R.id.tm)).getText().toString());

        // The right code, 1357, finishes the lock screen.
        type(activity.findViewById(R.id.jf), "1357");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wifiLockScreenTurnsWifiOnWithTheRightPasscode() {
        DefendService service = Robolectric.buildService(DefendService.class).create().get();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wifi starts off, so the final assert shows that the right passcode turned it on.
        wifi.setWifiEnabled(false);
        Intent intent = new Intent(app, SysLockScreenActivity.class).putExtra("LockType", 2);
        SysLockScreenActivity activity = Robolectric.buildActivity(SysLockScreenActivity.class, intent).setup().get();

        // A wrong code keeps the screen open, and 1357 finishes it.
        type(activity.findViewById(R.id.jf), "1111");
        assertFalse(activity.isFinishing());
        type(activity.findViewById(R.id.jf), "1357");
        assertTrue(activity.isFinishing());
        assertTrue(wifi.isWifiEnabled());
        service.onDestroy();
    }

    @Test
    public void messengerWindowTakesOneBackFromTheAccessibilityService() {
        AppLockAccessibilityService service = Robolectric.buildService(AppLockAccessibilityService.class).create().get();
        // A window-state event naming the package and a generic ViewGroup class is enough for the
        // WindowDefender singleton to report that window in front.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.facebook.orca");
        event.setClassName("android.view.ViewGroup");
        service.onAccessibilityEvent(event);
        assertTrue(WindowDefender.getInstance().isFacebookForeground());

        // The BACK intent makes the service perform exactly one global action, which the shadow
        // records.
        service.onStartCommand(new Intent(AppLockAccessibilityService.BACK), 0, 1);
        assertEquals(1, shadowOf(service).getGlobalActionsPerformed().size());
    }

    @Test
    public void watchdogJobRestartsTheEngine() throws Exception {
        AppLockWatchdogJobService job = Robolectric.buildService(AppLockWatchdogJobService.class).create().get();
        // Idling and then clearing the started services drops whatever creating the job service
        // started, so only starts caused by onStartJob count.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
        // onStartJob gets null JobParameters. The restart may come later, so each await pass
        // rescans all started services for a DefendService start with command 1.
        job.onStartJob(null);
        assertTrue(await(() -> {
            for (Intent started : shadowOf(app).getAllStartedServices()) {
                if (DefendService.class.getName().equals(started.getComponent().getClassName())
                        && started.getIntExtra("command", 0) == 1) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void watchdogJobStaysScheduledWhenTheSystemStopsIt() {
        // scheduleAlarm registers the job. After onStopJob, the assert checks that a job with id
        // 99 is still pending in JobScheduler.
        WatchdogScheduler.getInstance().scheduleAlarm();
        AppLockWatchdogJobService job = Robolectric.buildService(AppLockWatchdogJobService.class).create().get();
        job.onStopJob(null);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(scheduler.getPendingJob(99));
    }

    @Test
    public void appsAddedAfterTheEngineStoppedDoNotStopTheService() {
        DefendService service = Robolectric.buildService(DefendService.class).create().get();
        // Commands 35, then 3 with an apps list, then 1 are sent in that order. Afterwards the
        // monitor must still hold a thread, read by reflection.
        service.onStartCommand(new Intent(app, DefendService.class).putExtra("command", 35), 0, 1);
        service.onStartCommand(new Intent(app, DefendService.class).putExtra("command", 3)
                .putExtra("apps", "com.example.other"), 0, 1);
        service.onStartCommand(new Intent(app, DefendService.class).putExtra("command", 1), 0, 1);
        assertNotNull(ReflectionHelpers.getField(ReflectionHelpers.getField(service, "mAppLockMonitor"), "monitorThread"));
        service.onDestroy();
    }

    /**
     * Blocks inside isAvailable: it raises polling so the test knows a poll has begun, then spins
     * with yield until release is set. Both flags are volatile because this runs on a thread other
     * than the test's, which meanwhile keeps going.
     */
    public static class SlowRoute extends RouteCondition {
        static volatile boolean polling, release;
        @Override
        public boolean isAvailable() {
            polling = true;
            while (!release) {
                Thread.yield();
            }
            return true;
        }
    }

    /**
     * Reports whatever the test has put in available, so its route stays unresolved until the test
     * flips the flag.
     */
    public static class LaterRoute extends RouteCondition {
        static volatile boolean available;
        @Override
        public boolean isAvailable() {
            return available;
        }
    }

    /**
     * Collects every delivered result. The list is synchronized because onResult may run off the
     * test thread that reads it.
     */
    public static class Arrived implements RouteCallback {
        static final java.util.List<Intent> results = java.util.Collections.synchronizedList(new java.util.ArrayList<Intent>());
        @Override
        public void onResult(Intent intent) {
            results.add(intent);
        }
    }

    @Test
    public void aRouteStartedWhileTheLastOneIsPollingKeepsItsWatchdog() throws Exception {
        // Starts a route on SlowRoute, then waits in 10 ms sleeps until its isAvailable is
        // running.
        RouteManager.getInstance().start(SlowRoute.class, Arrived.class, new Intent("first"));
        while (!SlowRoute.polling) {
            Thread.sleep(10);
        }
        Intent second = new Intent("second");
        // The second route starts while the first is still inside isAvailable, and only then is
        // the first released. The 500 ms sleep leaves time for any delivery. The list must stay
        // empty, because the first route was replaced and LaterRoute is not yet available.
        RouteManager.getInstance().start(LaterRoute.class, Arrived.class, second);
        SlowRoute.release = true;
        Thread.sleep(500);
        assertTrue(Arrived.results.isEmpty());

        // Once LaterRoute is available, the loop waits up to 50 x 100 ms = 5 s for a result, and
        // the second intent must be the only one delivered.
        LaterRoute.available = true;
        for (int i = 0; i < 50 && Arrived.results.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(java.util.Collections.singletonList(second), Arrived.results);
    }
}
