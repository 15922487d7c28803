/*
 * Collects the static steps the interception setup flow is built from. These open system
 * notification-listener settings, the scan page, the policy settings page or the expanded
 * notification page. Others check listener access, toggle the resume flags in NotiPrefs, broadcast
 * the start-function intent and post a one-time reminder. enableInterception and
 * disableInterception set the flags that FlowDispatcher.checkAndStart reads to choose which flow
 * to resume. Activities are started from the application object, hence FLAG_ACTIVITY_NEW_TASK on
 * each intent.
 */
package ks.cm.antivirus.notification.intercept.flow;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.util.SettingsNavigator;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.NotificationCallback;
import ks.cm.antivirus.notification.NotificationScheduler;
import ks.cm.antivirus.notification.intercept.config.NotiPrefs;
import ks.cm.antivirus.notification.intercept.route.InterceptGate;
import ks.cm.antivirus.notification.intercept.route.InterceptLauncher;
import ks.cm.antivirus.notification.intercept.ui.NotifExpandActivity;
import ks.cm.antivirus.notification.intercept.ui.NotificationPolicySettingActivity;
import ks.cm.antivirus.notification.intercept.utils.NotificationInterceptUtils;
import ks.cm.antivirus.scan.ScanMainActivity;

public class FlowActions {
    public static void openListenerSettings() {
        openListenerSettingsForRequest(13);
    }

    /**
     * Starts InterceptLauncher through InterceptGate first. It then opens the system page listing
     * notification listeners through SettingsNavigator, passing the given request code.
     */
    private static void openListenerSettingsForRequest(int requestCode) {
        InterceptGate.launchTask(InterceptLauncher.class, null);

        SettingsNavigator.openSettingsPage(
                MobileDubaApplication.getInstance().getApplicationContext(),
                requestCode,
                false,
                "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
    }

    public static void openScanActivity() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(MobileDubaApplication.getInstance(), ScanMainActivity.class));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ActivityStarter.startActivitySafely(MobileDubaApplication.getInstance(), intent);
    }

    public static void openPolicySettings() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(MobileDubaApplication.getInstance(), NotificationPolicySettingActivity.class));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ActivityStarter.startActivitySafely(MobileDubaApplication.getInstance(), intent);
    }

    public static void openNotifyExpand() {
        Context context = MobileDubaApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, NotifExpandActivity.class);
        String packageName = context.getPackageName();
        String activityClassName = NotifExpandActivity.class.getName();

        // If NotifExpandActivity of this package is already on top, only NEW_TASK is set and the
        // existing task is reused. Otherwise CLEAR_TASK also empties the task, so the page starts
        // fresh. The class name is compared ignoring case.
        ComponentName activityComponent = NotificationInterceptUtils.getTopActivity(context);
        if (activityComponent != null && packageName.equals(activityComponent.getPackageName())
                && activityClassName.equalsIgnoreCase(activityComponent.getClassName())) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        ActivityStarter.startActivitySafely(context, intent);
    }

    public static boolean isListenerDisabled() {
        return !isListenerEnabled();
    }

    /**
     * Marks the settings page as entered and clears the recovery flag, so
     * FlowDispatcher.checkAndStart takes the setup branch on its next call.
     */
    public static void enableInterception() {
        NotiPrefs.getInstance().setSettingPageEntered(true);
        NotiPrefs.getInstance().setFunctionRecoveryEntered(false);
    }

    /**
     * Clears both resume flags, so checkAndStart starts neither flow until one is set again.
     */
    public static void disableInterception() {
        NotiPrefs.getInstance().setSettingPageEntered(false);
        NotiPrefs.getInstance().setFunctionRecoveryEntered(false);
    }

    public static void sendStartFunctionBroadcast() {
        Intent startFunctionIntent = new Intent("intent_start_function_service");
        MobileDubaApplication.getInstance().sendBroadcast(startFunctionIntent);
    }

    public static boolean isListenerEnabled() {
        String pkgName = MobileDubaApplication.getInstance().getPackageName();
        return isListenerEnabledFor(pkgName);
    }

    public static boolean isListenerEnabledFor(String pkgName) {
        // Android keeps enabled notification listeners in this secure setting as a colon-separated
        // list of component names. A missing value means none is enabled and gives false.
        String listeners = Settings.Secure.getString(
                MobileDubaApplication.getInstance().getContentResolver(),
                    "enabled_notification_listeners");
        if (listeners != null) {
            return listeners.contains(pkgName);
        }
        return false;
    }

    public static void postReminderNotification() {
        NotiPrefs notiPrefs = NotiPrefs.getInstance();
        // Runs only while the first-time flag is set. The flag is cleared right after the request
        // is made, whether or not the scheduler allows it, so the reminder is attempted at most
        // once.
        if (notiPrefs.isFirstTime()) {
            final Notification mSecondTabReminderNoti = new Notification.Builder(MobileDubaApplication.getInstance())
                .setContentTitle(MobileDubaApplication.getInstance().getString(R.string.d_))
                .setContentText(MobileDubaApplication.getInstance().getString(R.string.d9))
                .setSmallIcon(R.drawable.iz)
                .build();
            mSecondTabReminderNoti.flags = Notification.FLAG_AUTO_CANCEL;
            final NotificationManager notificationMgr =
                    (NotificationManager) MobileDubaApplication.getInstance().getSystemService(
                        Context.NOTIFICATION_SERVICE);
            // Posting is deferred to NotificationScheduler. The notification shows under id 9003
            // only if the request is allowed, and a denial drops it.
            NotificationScheduler.getInstance().request(9003, new NotificationCallback() {

                    @Override
                    public void onDenied(int reqId) {
                    }

                    @Override
                    public void onAllowed(int reqId) {
                        notificationMgr.notify(9003, mSecondTabReminderNoti);
                    }
                });
            notiPrefs.setFirstTime(false);
        }
    }
}
