package ks.cm.antivirus.notification.intercept;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.widget.RemoteViews;

import com.cmsecurity.notimanager.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ks.cm.antivirus.applock.service.NotificationMonitorService;
import ks.cm.antivirus.notification.intercept.config.NotiPrefs;
import ks.cm.antivirus.notification.intercept.database.InterceptConfig;
import ks.cm.antivirus.notification.intercept.dispatch.InterceptRecordStore;
import ks.cm.antivirus.notification.intercept.utils.LocalBroadcastUtils;
import ks.cm.antivirus.notification.intercept.utils.NotificationInterceptPermanentReceiver;

/** The state a user reaches after the guide: listener granted, interception on, one app denied. */
public final class InterceptTestSupport {
    public static final String PKG = "com.example.chat";

    /** Robolectric keeps static fields between tests: the app's singletons start over here. */
    private static void resetSingletons() {
        String p = "ks.cm.antivirus.notification.intercept.";
        String[][] fields = {
                {"dispatch.InterceptManager", "instance"}, {"dispatch.NotificationInterceptor2", "instance"},
                {"dispatch.NotificationInterceptor2", "restoreStarted"}, {"dispatch.NotificationInterceptListener", "listening"},
                {"dispatch.InterceptNotifier", "instance"}, {"dispatch.InterceptRecordStore", "instance"},
                {"database.InterceptConfigDao", "instance"}, {"database.KeywordStore", "sInstance"},
                {"database.InterceptDatabaseHelper", "instance"}, {"database.BackupDatabaseHelper", "instance"},
                {"provider.SettingDataProvider", "instance"}};
        try {
            for (String[] f : fields) {
                java.lang.reflect.Field field = Class.forName(p + f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? (Object) false : null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void enableInterception(int policyOfPkg) {
        resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationMonitorService.class.getName());
        NotiPrefs.getInstance().applyInterceptManager(true, false);
        InterceptConfig config = new InterceptConfig();
        config.setPackageName(PKG);
        config.setInterceptType(policyOfPkg);
        config.setUserModified(true);
        InterceptRecordStore.getInstance().save(config);
        // what DefendService registers for the "newly" broadcast
        LocalBroadcastUtils.registerReceiver(new NotificationInterceptPermanentReceiver(),
                new IntentFilter("cmsecurity.notimanager.local_broadcast_notification_intercept_newly"));
    }

    /** Posts a notification of PKG to the listener service, as the system does. */
    public static NotificationMonitorService post(int id, String text) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationMonitorService service = Robolectric.buildService(NotificationMonitorService.class).create().get();
        RemoteViews views = new RemoteViews(app.getPackageName(), R.layout.e4);
        views.setTextViewText(R.id.bq, "Anna");
        views.setTextViewText(R.id.uy, text);
        Notification n = new Notification.Builder(app).setSmallIcon(R.drawable.jx)
                .setContentTitle("Anna").setContentText(text)
                .setContentIntent(PendingIntent.getActivity(app, id,
                        new Intent(Intent.ACTION_VIEW, Uri.parse("chat://anna/" + id)), 0))
                .build();
        n.contentView = views;
        shadowOf(service).addActiveNotification(PKG, id, n);
        StatusBarNotification sbn = service.getActiveNotifications()[0];
        service.onNotificationPosted(sbn);
        settle();
        return service;
    }

    /** Lets the app's worker threads and the main looper finish. */
    public static void settle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
