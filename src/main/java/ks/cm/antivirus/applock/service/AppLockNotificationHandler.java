/*
 * Hides the notifications of locked apps behind one summary per app. Static helpers start the
 * listener and cancel an app's summary. The NotificationMonitorService drives the instance
 * callbacks: onConnected makes sure the defend service runs. onNotificationPosted cancels a
 * matching notification, raises the app's stored count, and posts the summary under the id
 * pkg.hashCode(), the same id that cancelNotification cancels.
 */
package ks.cm.antivirus.applock.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.cmsecurity.notimanager.R;

import java.util.HashSet;

import ks.cm.antivirus.applock.main.ui.NotificationUtils;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.intercept.model.RuleConfig;

/**
 * Handler for notification-listener callbacks: hides the notifications of locked apps chosen for
 * hiding. Removed and command events are ignored.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AppLockNotificationHandler extends NotificationHandlerBase {

    /**
     * Packages whose notifications are never hidden; checked right after the feature flag and
     * before the prefs lookups.
     */
    private static HashSet<String> ignoredPackages = new HashSet<String>();
    private static boolean enabled = false;
    static {
        ignoredPackages.add("kik.android");
        ignoredPackages.add("com.bbm");
    }

    /**
     * Cancels the summary that onNotificationPosted posted with pkg.hashCode() as its id, and
     * zeroes the count so the next hidden notification shows 1.
     */
    public static void cancelNotification(String pkg) {
        NotificationManager notificationManager = (NotificationManager) MobileDubaApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(pkg.hashCode());
        AppLockPrefs.getInstance().setHiddenNotificationCount(pkg, 0);
    }

    /**
     * Records the listener status in prefs before starting the monitor service with this handler
     * class.
     */
    public static void startListening(Context context) {

        AppLockPrefs.getInstance().setNotiAcceStatus(true);
        NotificationMonitorService.startCommand(context, AppLockNotificationHandler.class, null);
    }

    private com.nostra13.universalimageloader.cache.disc.DiskCache helper;
    private android.support.v4.util.ArrayMap<String, RuleConfig> notificationCache;

    @Override
    public void onConnected(final NotificationMonitorService service) {
        final ActivityManager am = (ActivityManager) MobileDubaApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Starts the defend service only when the activity manager does not report it.
        if (AppLockHelper.findDefendService(am) == null) {
            MobileDubaApplication.getInstance().startDefendService();
        }

        // The cache is created only when the notification feature is on at connect time.
        if (NotificationUtils.isNotificationFeatureEnabled()) {
            notificationCache = new android.support.v4.util.ArrayMap<String, RuleConfig>();
        }
    }                                 

    @Override
    public void onDisconnected(final NotificationMonitorService service) {
        if(helper != null) {
            helper.close();
            helper = null;
        }
    }

    /**
     * A clearable notification of a locked app chosen for hiding is taken off the status bar while
     * the app is locked; one summary per app counts the hidden ones and opens the app's last
     * notification through HiddenNotificationActionReceiver.
     */
    @Override
    public void onNotificationPosted(final NotificationMonitorService service, final StatusBarNotification sbn) {
        final String pkg = sbn.getPackageName();
        // Any failed filter leaves the notification untouched: the feature is off, the package is
        // in ignoredPackages, the notification is not clearable, the app is not chosen for hiding,
        // it is not in the preference list, or it is not currently locked.
        if (!NotificationUtils.isNotificationFeatureEnabled() || ignoredPackages.contains(pkg)
                || !sbn.isClearable() || !NotificationUtils.isHiddenPackage(pkg)
                || !AppLockHelper.isInPreferenceList(pkg) || !AppLockPrefs.getInstance().isAppLocked(pkg)) {
            return;
        }
        // The original is removed before the count changes; e.g. a stored count of 2 becomes 3,
        // and the summary text is built from 3.
        service.cancelNotification(sbn);
        final int count = AppLockPrefs.getInstance().getHiddenNotificationCount(pkg) + 1;
        AppLockPrefs.getInstance().setHiddenNotificationCount(pkg, count);

        final Context context = MobileDubaApplication.getInstance();
        // The launch intent wraps this notification's own content intent, and the summary
        // auto-cancels when tapped. Because every summary for an app uses the id pkg.hashCode(),
        // each one replaces the app's previous summary instead of adding another.
        final Notification summary = new Notification.Builder(context)
                .setSmallIcon(R.drawable.jx)
                .setContentTitle(AppLockHelper.getAppLabel(pkg))
                .setContentText(context.getString(R.string.hu, count))
                .setAutoCancel(true)
                .setContentIntent(HiddenNotificationActionReceiver.createLaunchPendingIntentForApp(
                        pkg, sbn.getNotification().contentIntent))
                .setDeleteIntent(HiddenNotificationActionReceiver.createRemovalPendingIntentForApp(pkg))
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(pkg.hashCode(), summary);
    }

    @Override
    public void onNotificationRemoved(final NotificationMonitorService service, final StatusBarNotification sbn) {

    }

    @Override
    public void onCommand(final NotificationMonitorService service, final Intent intent) {
    }

}
