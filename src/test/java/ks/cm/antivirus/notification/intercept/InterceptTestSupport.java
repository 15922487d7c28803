/*
 * Shared setup for the intercept tests. enableInterception starts the app's singletons over,
 * grants the listener and turns interception on. It also installs PKG with a stored policy,
 * registers the receiver for new intercepts and attaches the intercept manager. post passes a
 * notification of PKG to a NotificationMonitorService as the system would. settle and waitUntil
 * run the main looper between real sleeps, so work done on the app's worker threads can finish and
 * post back. Tests call enableInterception first and addLauncher only when a screen has to list
 * PKG.
 */
package ks.cm.antivirus.notification.intercept;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.cmsecurity.notimanager.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ks.cm.antivirus.applock.service.NotificationMonitorService;
import ks.cm.antivirus.notification.intercept.config.NotiPrefs;
import ks.cm.antivirus.notification.intercept.database.InterceptConfig;
import ks.cm.antivirus.notification.intercept.dispatch.InterceptManager;
import ks.cm.antivirus.notification.intercept.dispatch.InterceptRecordStore;
import ks.cm.antivirus.notification.intercept.utils.LocalBroadcastUtils;
import ks.cm.antivirus.notification.intercept.utils.NotificationInterceptPermanentReceiver;

/** The state a user reaches after the guide: listener granted, interception on, one app denied. */
public final class InterceptTestSupport {
    /**
     * The package that posts the notifications and whose policy the tests set.
     */
    public static final String PKG = "com.example.chat";

    /**
     * Robolectric keeps static fields between tests (and quits their worker loopers): the app's
     * singletons start over here.
     */
    private static void resetSingletons() {
        // Short names are prefixed with p; the one entry starting with "com." is already a full
        // class name.
        String p = "ks.cm.antivirus.notification.intercept.";
        String[][] fields = {
                {"dispatch.InterceptManager", "instance"}, {"dispatch.NotificationInterceptor2", "instance"},
                {"dispatch.NotificationInterceptor2", "restoreStarted"}, {"dispatch.NotificationInterceptListener", "listening"},
                {"dispatch.InterceptNotifier", "instance"}, {"dispatch.InterceptRecordStore", "instance"},
                {"database.InterceptConfigDao", "instance"}, {"database.KeywordStore", "sInstance"},
                {"database.InterceptDatabaseHelper", "instance"}, {"database.BackupDatabaseHelper", "instance"},
                {"provider.SettingDataProvider", "instance"}, {"com.alterel.thread.BackgroundThread", "instance"}};
        try {
            for (String[] f : fields) {
                String name = f[0].startsWith("com.") ? f[0] : p + f[0];
                java.lang.reflect.Field field = Class.forName(name).getDeclaredField(f[1]);
                field.setAccessible(true);
                // Static fields are set with a null owner: boolean fields become false and every
                // other field becomes null. The list therefore only holds boolean and reference
                // fields.
                field.set(null, field.getType() == boolean.class ? (Object) false : null);
            }
            // the package cache, which the system's package broadcasts would clear
            java.lang.reflect.Field holder = Class.forName("ks.cm.antivirus.common.utils.PackageInfoCache")
                    .getDeclaredField("instanceHolder");
            holder.setAccessible(true);
            java.lang.reflect.Field cached = com.alterel.security.util.Singleton.class.getDeclaredField("instance");
            cached.setAccessible(true);
            cached.set(holder.get(null), null);
        } catch (ReflectiveOperationException e) {
            // A class or field that cannot be found is turned into an AssertionError, so the test
            // fails during setup.
            throw new AssertionError(e);
        }
    }

    /**
     * The tests pass 3 for a denied app, whose notifications are cancelled; 1 for an allowed app;
     * and 0 when keyword matching is tested.
     */
    public static void enableInterception(int policyOfPkg) {
        // Runs first, so nothing cached by an earlier test's singletons is used with this test's
        // settings.
        resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationMonitorService.class.getName());
        NotiPrefs.getInstance().applyInterceptManager(true, false);
        PackageInfo chat = new PackageInfo();
        chat.packageName = PKG;
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = PKG;
        // Uses this app's own apk path, so anything that reads the package's source file finds a
        // real file.
        chat.applicationInfo.sourceDir = app.getApplicationInfo().sourceDir;
        shadowOf(app.getPackageManager()).installPackage(chat);
        InterceptConfig config = new InterceptConfig();
        config.setPackageName(PKG);
        config.setInterceptType(policyOfPkg);
        // The record is stored as set by the user, and it is saved through InterceptRecordStore,
        // where the tests read policies back.
        config.setUserModified(true);
        InterceptRecordStore.getInstance().save(config);
        // what DefendService registers for the "newly" broadcast
        LocalBroadcastUtils.registerReceiver(new NotificationInterceptPermanentReceiver(),
                new IntentFilter("cmsecurity.notimanager.local_broadcast_notification_intercept_newly"));
        // the listener connects: stored notifications are restored before the first post
        InterceptManager.getInstance().attachService(null);
        settle();
    }

    /** Gives PKG a launcher activity, which the policy screen lists apps by. */
    public static void addLauncher() {
        // Adds the activity PKG.Main with a MAIN and LAUNCHER filter, so a query for launcher
        // activities returns PKG.
        Application app = RuntimeEnvironment.getApplication();
        ComponentName launcher = new ComponentName(PKG, PKG + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** Posts a notification of PKG to the listener service, as the system does. */
    public static NotificationMonitorService post(int id, String text) {
        Application app = RuntimeEnvironment.getApplication();
        // Each call builds a new service, so the notification added below is the only active one
        // and index 0 finds it.
        NotificationMonitorService service = Robolectric.buildService(NotificationMonitorService.class).create().get();
        Notification.Builder builder = new Notification.Builder(app).setSmallIcon(R.drawable.jx)
                .setContentTitle("Anna").setContentText(text)
                .setContentIntent(PendingIntent.getActivity(app, id,
                        new Intent(Intent.ACTION_VIEW, Uri.parse("chat://anna/" + id)), 0));
        Notification n = builder.build(); // no content view, as a listener gets it from Android 7 on
        // The notification becomes active under PKG and the id, then is read back as a
        // StatusBarNotification and passed to onNotificationPosted directly.
        shadowOf(service).addActiveNotification(PKG, id, n);
        StatusBarNotification sbn = service.getActiveNotifications()[0];
        service.onNotificationPosted(sbn);
        settle();
        // The service is returned so a test can count what is still active: a cancelled
        // notification no longer shows up.
        return service;
    }

    /** Runs the main looper while the app's worker threads go on, until the condition holds (at most 5 s). */
    public static boolean waitUntil(java.util.function.BooleanSupplier condition) {
        // Each settle sleeps 2 × 50 ms, so 50 rounds give the worker threads about 5 s, and the
        // loop stops as soon as the condition holds.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            settle();
        }
        // Checked once more after the last round, so the result reflects the final state.
        return condition.getAsBoolean();
    }

    /** Lets the app's worker threads and the main looper finish. */
    public static void settle() {
        // Two rounds of running the main looper and then sleeping, followed by a final run, so
        // work that the worker threads post during the last sleep is still run. An interrupted
        // sleep is ignored.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
