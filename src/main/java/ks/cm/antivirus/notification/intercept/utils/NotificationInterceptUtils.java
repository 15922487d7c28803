/*
 * Static helpers for the intercept feature: reflective field reading, status-bar expansion, a
 * refresh that may broadcast and then opens the notification panel, a top-activity lookup, and
 * checks that read prefs, FlowActions or a config content provider. queryConfigValue reads a
 * setting by appending the key to a provider URI and taking the returned MIME type as the value.
 * isInterceptSettingEnabled parses that value as a boolean.
 */
package ks.cm.antivirus.notification.intercept.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import ks.cm.antivirus.common.utils.DeviceChecks;
import ks.cm.antivirus.common.utils.FeatureChecks;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.intercept.config.NotiPrefs;
import ks.cm.antivirus.notification.intercept.flow.FlowActions;

public class NotificationInterceptUtils {
    private static final Uri configUri = Uri.parse("content://ks.cm.antivirus.config.security");

    /**
     * Walks from the object's class up through its superclasses and returns the value of the first
     * declared field with that name, made accessible. It returns null when no class below Object
     * declares the field or when the field holds null. A null obj throws from getClass.
     */
    public static Object getFieldValue(Object obj, String fieldName) {
        Class<?> cls = obj.getClass();
        Object o = null;
        do {
            if (cls == Object.class) {
                break;
            }
            try {
                Field f = null;
                f = cls.getDeclaredField(fieldName);
                f.setAccessible(true);
                o = f.get(obj);
                break;
            } catch (Exception e) {
                // Any exception, not only a missing field, moves the search on to the superclass.
                cls = cls.getSuperclass();
                continue;
            }
        } while (true);

        return o;
    }

    /**
     * Null becomes the empty string, so callers can concatenate or compare without null checks.
     */
    public static String toSafeString(Object obj) {
        if (obj == null)
            return "";
        if (obj instanceof String)
            return (String) obj;

        return obj.toString();
    }
    
    // Opens the notification panel through StatusBarManager via reflection
    private static void expandStatusBar() {
        try {
            Object statusBarService = MobileDubaApplication.getInstance().getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");

            if (statusBarService != null) {
                String method = "expand";
                // Releases above JELLY_BEAN (API 16) name the method expandNotificationsPanel, and
                // older ones use expand.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
                    method = "expandNotificationsPanel";
                
                Method expand = statusbarManager.getMethod(method);
                expand.setAccessible(true);

                // Reflection failures, including a missing method, are printed and otherwise
                // ignored.
                expand.invoke(statusBarService);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Synchronized so the read and write of the pull-panel preference cannot interleave across
     * threads. The panel is expanded only when the preference is already true. The preference is
     * set to true afterwards in every case, so a call made while it is false only arms the next
     * call.
     */
    public synchronized static void refreshInterceptNotify() {
        if (NotiPrefs.getInstance().isPullNotificationPanel()) {
            if (FeatureChecks.isFeatureEnabled() || DeviceChecks.isRefreshRequired()) {
                NotificationInterceptPermanentReceiver.sendBroadCastNoPermanentNotify();                
            }
            expandStatusBar();
        }
        NotiPrefs.getInstance().setPullNotificationPanel(true);
    }

    public static void recordInterceptTime() {
        long currentMs = System.currentTimeMillis();
        NotiPrefs.getInstance().setFunctionStartTime(currentMs);
    }

    public static ComponentName getTopActivity(Context ctx) {
        ActivityManager AM = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);

        // Only the front task is requested. A null or empty list leaves the result null.
        List<ActivityManager.RunningTaskInfo> taskInfo = AM.getRunningTasks(1);
        ComponentName componentInfo = null;

        if (taskInfo != null && taskInfo.size() > 0) {
            ActivityManager.RunningTaskInfo task = taskInfo.get(0);
            if (task != null) {
                componentInfo = task.topActivity;
            } else {
                componentInfo = null;
            }
        }

        return componentInfo;
    }

    public static boolean isPermanentNotifyEnabled() {
        return FlowActions.isListenerEnabled();
    }

    public static boolean isInterceptAllowed() {
        return NotiPrefs.getInstance().isInterceptApplied();
    }

    public static boolean isSecurityPackageInstalled() {
        return FlowActions.isListenerEnabledFor("com.alterel.security");
    }

    public static boolean isInterceptSettingEnabled() {
        // Boolean.parseBoolean yields true only for 'true' in any letter case. Null or any other
        // value reads as false.
        return Boolean.parseBoolean(queryConfigValue("noti_key_apply_notification_intercept_manager"));
    }

    /**
     * Both the provider setting and the listener check for the fixed package must hold.
     */
    public static boolean isInterceptActive() {
        return isInterceptSettingEnabled() && isSecurityPackageInstalled();
    }

    public static String queryConfigValue(String key) {
        Uri query = Uri.withAppendedPath(configUri, key);
        ContentResolver cr = MobileDubaApplication.getInstance().getContentResolver();

        // The provider answers through getType, so the MIME-type string is the setting's value.
        return cr.getType(query);
    }
}
