/*
 * Checks the work app lock schedules for later: the usage-access reminder started from boot, the
 * daily report alarm, and the summary that replaces a locked app's notification. setUp puts the
 * shared preferences into an activated state with CHAT locked, and each test then drives the
 * services and receivers by hand. Started services and alarms are only recorded by Robolectric and
 * never run on their own. So deliverCommands feeds DefendService its queued intents, alarmFor digs
 * the receiver intent out of a scheduled PendingIntent, and await repeats the main looper until a
 * condition holds.
 */
package ks.cm.antivirus.applock.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.cmsecurity.notimanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import ks.cm.antivirus.applock.service.HiddenNotificationActionReceiver;
import ks.cm.antivirus.applock.service.NotificationMonitorService;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.UsageSettingsReturnListener;
import ks.cm.antivirus.applock.util.UsageStatsHelper;
import ks.cm.antivirus.applock.util.UpgradeNotiReceiver;
import ks.cm.antivirus.defend.DefendService;
import ks.cm.antivirus.receiver.AutoRunReceiver;

/**
 * What app lock schedules for later: the usage-access reminder, the daily report and the summary
 * of a locked app's hidden notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockRemindersTest {
    /**
     * The one package used both as the locked app and as the hidden chat app. Its hashCode is also
     * the notification id under which the summary is looked up.
     */
    private static final String CHAT = "com.whatsapp";

    private Application app;
    private AppLockPrefs prefs;

    /**
     * Every test starts from app lock activated, a safety question set and CHAT locked; the tests
     * below only add what their own path needs.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppLockPrefs.getInstance();
        prefs.setActivated(true);
        prefs.setSafeQuestionSet(true);
        prefs.setLockedPackageList(CHAT);
    }

    /**
     * Makes up to 100 passes: each runs the main looper, checks the condition, then sleeps 50 ms,
     * so the wait is about 5 seconds at most. It returns false on timeout so the caller's
     * assertTrue fails rather than hanging. Exceptions from the condition propagate.
     */
    private static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private void deliverCommands(DefendService service) {
        Intent intent;
        // Each getNextStartedService call removes the intent from the queue. Intents for other
        // services are dropped, and each DefendService intent reaches onStartCommand with startId
        // 1.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (DefendService.class.getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, 1);
            }
        }
    }

    private Intent alarmFor(Class<?> receiver) {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Returns the first alarm whose saved intent targets the given receiver class, or null.
        // Alarms without a PendingIntent, and intents without a component, are skipped.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && intent.getComponent() != null
                    && receiver.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void bootSchedulesTheUsageAccessReminderAndEachReminderTheNext() throws Exception {
        // A settings activity that answers ACTION_USAGE_ACCESS_SETTINGS, together with the
        // usage-stats app op set to MODE_IGNORED below, makes the device offer a usage access
        // screen on which this app has not been granted access.
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.UsageAccess");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        IntentFilter filter = new IntentFilter(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode("android:get_usage_stats", android.os.Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        // An empty process list gives the service code running at boot something defined to read,
        // instead of whatever the shadow holds.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());

        final DefendService service = Robolectric.buildService(DefendService.class).create().get();
        // The boot broadcast reaches DefendService only through startService, which is why the
        // condition below drains the service queue on every pass before looking for the alarm.
        new AutoRunReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(await(() -> {
            deliverCommands(service);
            return alarmFor(UpgradeNotiReceiver.class) != null;
        }));
        // Scheduling the first reminder counts as one, before any reminder has fired.
        assertEquals(1, prefs.getTotalUpgradeNotiTimes());

        // Firing the scheduled intent by hand stands for the alarm going off, and the expected
        // count of 2 shows each reminder being counted as it leads to the next.
        new UpgradeNotiReceiver().onReceive(app, alarmFor(UpgradeNotiReceiver.class));
        assertTrue(await(() -> prefs.getTotalUpgradeNotiTimes() == 2));
        service.onDestroy();
    }

    @Test
    public void theDailyReportAlarmRecordsTheReportDay() throws Exception {
        final DefendService service = Robolectric.buildService(DefendService.class).create().get();
        // The "command" extra of 1 is the only input; the test expects it to schedule the report
        // alarm while the stored date is still 0.
        service.onStartCommand(new Intent(app, DefendService.class).putExtra("command", 1), 0, 1);
        assertTrue(await(() -> alarmFor(AppLockReportReceiver.class) != null));
        assertEquals(0, prefs.getDate());

        new AppLockReportReceiver().onReceive(app, alarmFor(AppLockReportReceiver.class));
        // Only the receiver run sets the date, so a non-zero value after it shows the report day
        // was recorded by the alarm and not by the scheduling.
        assertTrue(await(() -> prefs.getDate() != 0));
        service.onDestroy();
    }

    @Test
    public void aLockedAppsNotificationIsHiddenUnderASummaryThatOpensIt() throws Exception {
        // The value follows the secure-setting format "package/class". Together with
        // setNotiAcceStatus, it lets NotificationMonitorService act as an enabled notification
        // listener.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationMonitorService.class.getName());
        prefs.setNotiAcceStatus(true);
        prefs.setMainHidePrivateChatAppList(CHAT);
        NotificationMonitorService service = Robolectric.buildService(NotificationMonitorService.class).create().get();
        Notification posted = new Notification.Builder(app).setSmallIcon(R.drawable.jx).setContentText("hi")
                .setContentIntent(PendingIntent.getActivity(app, 0,
                        new Intent(Intent.ACTION_VIEW, Uri.parse("chat://anna")), 0))
                .build();
        shadowOf(service).addActiveNotification(CHAT, 1, posted);
        // The notification is added to the shadow's active list first, so that
        // getActiveNotifications can return a StatusBarNotification to hand to
        // onNotificationPosted.
        service.onNotificationPosted(service.getActiveNotifications()[0]);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The summary is posted under CHAT.hashCode() as its id, and the hidden count becomes 1
        // for the one posted notification.
        Notification summary = shadowOf(nm).getNotification(CHAT.hashCode());
        assertNotNull(summary);
        assertEquals(1, prefs.getHiddenNotificationCount(CHAT));

        // Delivering the summary's saved intent straight to the receiver acts as the tap: it
        // clears the count to 0 and starts the hidden notification's own intent.
        new HiddenNotificationActionReceiver().onReceive(app, shadowOf(summary.contentIntent).getSavedIntent());
        assertEquals(0, prefs.getHiddenNotificationCount(CHAT));
        assertEquals(Uri.parse("chat://anna"), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void returningFromUsageSettingsReportsThePageOfThePrompt() {
        // Sets the helper's private static state by reflection. The values show up in the expected
        // log line: state 1 as authority_type=1 and source 12 as activitypage=12.
        org.robolectric.util.ReflectionHelpers.setStaticField(UsageStatsHelper.class, "usageSettingsState", 1);
        org.robolectric.util.ReflectionHelpers.setStaticField(UsageStatsHelper.class, "sourceId", 12);
        new UsageSettingsReturnListener().onResult(null);
        boolean found = false;
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("KInfoc")) {
            // The |= keeps found true once any item under the tag matches, so other log lines
            // under the same tag do not matter.
            found |= item.msg.equals("cmsecurity_applock_lollipop: action=4&activitypage=12&authority_type=1&ver=1");
        }
        assertTrue(found);
    }
}
