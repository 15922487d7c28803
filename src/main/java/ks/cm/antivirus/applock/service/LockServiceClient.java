/*
 * Sends commands to DefendService as explicit service intents. Most methods build an intent that
 * carries a numeric command code and caller tag 6, and add their arguments as extras. They then
 * hand it to dispatch, which pins the app's own package and calls startService. sendBackAction
 * differs: it sends the action "back" to an accessibility service.
 */
package ks.cm.antivirus.applock.service;

import android.content.Intent;
import android.os.Build;

import java.util.concurrent.atomic.AtomicBoolean;

import ks.cm.antivirus.applock.accessibility.AppLockAccessibilityService;
import ks.cm.antivirus.applock.accessibility.AppLockAccessibilityServicePreJB;
import ks.cm.antivirus.applock.util.AppLogger;
import ks.cm.antivirus.applock.util.launcher.RouteCallback;
import ks.cm.antivirus.applock.util.launcher.RouteCondition;
import ks.cm.antivirus.defend.DefendService;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Use this class to send different commands to {@link DefendService}.
 */
public class LockServiceClient {

    private final static AtomicBoolean enabled = new AtomicBoolean(false);

    public static void enable() { enabled.set(true); }
    public static void disable() { enabled.set(false); }

    public static void requestLockCheck() {
        dispatch(buildCommandIntent(1));
    }

    public static void requestRescan() {
        dispatch(buildCommandIntent(25));
    }

    /**
     * "apps" carries the string exactly as given; no parsing happens here.
     */
    public static void lockApps(String pkg) {
        final Intent intent = buildCommandIntent(3);
        intent.putExtra("apps", pkg);
        dispatch(intent);
    }

    public static void unlockApps(String pkgs) {
        final Intent intent = buildCommandIntent(4);
        intent.putExtra("apps", pkgs);
        dispatch(intent);
    }

    public static void allowTopApp(String pkg) {
        // Same as allowTopAppFrom with an empty source; the source only appears in the log line.
        LockServiceClient.allowTopAppFrom(pkg, "");
    }

    public static void allowTopAppFrom(String pkg, String source) {
        AppLogger.log("LockApp.LockServiceClient allowTopApp:" + pkg + " from:" + source);
        final Intent intent = buildCommandIntent(5);
        intent.putExtra("apps", pkg);
        dispatch(intent);
    }

    public static void reportIncomingCall(String incomingNumber) {
        final Intent intent = buildCommandIntent(8);
        intent.putExtra("incoming_number", incomingNumber);
        dispatch(intent);
    }

    public static void requestStateSync() {
        dispatch(buildCommandIntent(9));
    }

    public static void requestRelock() {
        dispatch(buildCommandIntent(19));
    }

    public static void requestScreenCheck() {
        dispatch(buildCommandIntent(10));
    }

    public static void requestRecheck() {
        dispatch(buildCommandIntent(12));
    }

    public static void requestCacheClear() {
        dispatch(buildCommandIntent(14));
    }

    public static void pauseMonitoring() {
        dispatch(buildCommandIntent(16));
    }

    public static void resumeMonitoring() {
        dispatch(buildCommandIntent(17));
    }

    public static void stopMonitoring() {
        dispatch(buildCommandIntent(11));
    }

    /**
     * The boolean goes under "mode", while setScreenMode and setNotificationMode put an int under
     * the same key, so the type stored there depends on the command.
     */
    public static void setLockMode(boolean enabled) {
        final Intent intent = buildCommandIntent(21);
        intent.putExtra("mode", enabled);
        dispatch(intent);
    }

    public static void setPrivacyMode(boolean enabled) {
        final Intent intent = buildCommandIntent(23);
        intent.putExtra("mode", enabled);
        dispatch(intent);
    }

    public static void requestBackgroundCheck() {
        dispatch(buildCommandIntent(26));
    }

    public static void setScreenMode(int value) {
        final Intent intent = buildCommandIntent(27);
        intent.putExtra("mode", value);
        dispatch(intent);
    }

    public static void setNotificationMode(int value) {
        final Intent intent = buildCommandIntent(28);
        intent.putExtra("mode", value);
        dispatch(intent);
    }

    /**
     * Every intent built here targets DefendService explicitly and carries caller tag 6 in
     * "extra_srv_caller"; callers add their own extras afterwards.
     */
    private static Intent buildCommandIntent(int command) {
        Intent intent = new Intent(MobileDubaApplication.getInstance(), DefendService.class);
        intent.putExtra("command", command);
        intent.putExtra("extra_srv_caller", 6);
        return intent;
    }

    /**
     * Setting the package keeps delivery inside this app. SecurityException and
     * NullPointerException from startService are only printed, so a command that fails to start
     * the service is lost without the caller knowing.
     */
    private static void dispatch(Intent intent) {
        intent.setPackage(MobileDubaApplication.getInstance().getPackageName());
        try {
            MobileDubaApplication.getInstance().startService(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void requestRelaunch() {
        dispatch(buildCommandIntent(34));
    }

    /**
     * Below API 16 the action goes to the pre-Jelly-Bean accessibility service, otherwise to the
     * newer one; delivery still goes through dispatch.
     */
    public static void sendBackAction() {
        final Intent intent = new Intent("back");
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            intent.setClass(MobileDubaApplication.getInstance(),
                    AppLockAccessibilityServicePreJB.class);
        } else {
            intent.setClass(MobileDubaApplication.getInstance(),
                    AppLockAccessibilityService.class);
        }
        dispatch(intent);
    }

    public static void requestPermission(Class<? extends RouteCondition> permCheck,
            Class<? extends RouteCallback> permCallback,
            Intent param) {

        // The class objects travel as Serializable extras. "perm_from" is copied out of param to
        // the top level, and is -1 when param is null or lacks it.
        final Intent intent = buildCommandIntent(39);
        intent.putExtra("perm", permCheck);
        intent.putExtra("action", permCallback);
        intent.putExtra("param", param);

        final int launcherCaller =
                param != null ? param.getIntExtra("perm_from", -1) : -1;

        intent.putExtra("perm_from", launcherCaller);
        dispatch(intent);
    }


    public static void requestSnapshot() {
        dispatch(buildCommandIntent(41));
    }

    public static void requestReset() {
        dispatch(buildCommandIntent(43));
    }

    public static void requestStartupSync() {
        // Built by hand, but identical to what buildCommandIntent(44) would return.
        final Intent intent = new Intent(MobileDubaApplication.getInstance(), DefendService.class);
        intent.putExtra("command", 44);
        intent.putExtra("extra_srv_caller", 6);
        dispatch(intent);
    }

    public static void lockAppsWithMode(String whom, boolean relockAllowed) {
        final Intent intent = buildCommandIntent(45);
        intent.putExtra("apps", whom);
        // "param" holds a boolean here, while requestPermission puts an Intent under the same key.
        intent.putExtra("param", relockAllowed);
        dispatch(intent);
    }

    public static void setStealth(boolean enabled) {
        // One entry point for two command codes: 46 when enabled, 47 when disabled; otherwise the
        // intent matches buildCommandIntent.
        final Intent intent = new Intent(MobileDubaApplication.getInstance(), DefendService.class);
        if(enabled) {
            intent.putExtra("command", 46);
        } else {
            intent.putExtra("command", 47);
        }
        intent.putExtra("extra_srv_caller", 6);
        dispatch(intent);
    }

    public static void requestTimeoutCheck() {
        dispatch(buildCommandIntent(51));
    }

    public static void setAppsEnabled(boolean isAppEnabled) {
        final Intent intent = buildCommandIntent(53);
        // The flag goes under "apps", the key other commands use for package strings.
        intent.putExtra("apps", isAppEnabled);
        LockServiceClient.dispatch(intent);
    }

    public static void stopMonitor() {
        dispatch(buildCommandIntent(35));
    }

    /**
     * The next check of these packages is skipped once.
     */
    public static void ignorePackageOnce(String pkgs) {
        final Intent intent = buildCommandIntent(30);
        intent.putExtra("apps", pkgs);
        dispatch(intent);
    }

    public static void syncLockState() {
        dispatch(buildCommandIntent(18));
    }

    private static boolean recommendPending;

    public static void setRecommendPending(boolean pending) {
        recommendPending = pending;
    }
}
