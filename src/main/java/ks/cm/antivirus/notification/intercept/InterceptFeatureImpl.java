/*
 * Implements the notification feature entry points by sending callers either to the policy
 * settings screen or to the permission guide. open() sends an Activity context to the settings
 * screen only when the listener is enabled and the intercept preference is applied; otherwise it
 * shows the guide. Both launchers put the caller's source into an intent extra. They start from
 * the given Activity, or from the application instance with a new-task flag when the context is
 * not an Activity.
 */
package ks.cm.antivirus.notification.intercept;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ks.cm.antivirus.applock.service.NotificationHandlerBase;
import ks.cm.antivirus.feature.api.NotificationFeature;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.intercept.dispatch.NotificationInterceptListener;
import ks.cm.antivirus.notification.intercept.flow.FlowActions;
import ks.cm.antivirus.notification.intercept.config.NotiPrefs;
import ks.cm.antivirus.notification.intercept.ui.NotificationGuideActivity;
import ks.cm.antivirus.notification.intercept.ui.NotificationPolicySettingActivity;

class InterceptFeatureImpl implements NotificationFeature {

    @Override
    public Class<? extends NotificationHandlerBase> getHandlerClass() {
        return NotificationInterceptListener.class;
    }

    @Override
    public int open(Context context, byte fromScene) {
        return handleActivity(context, fromScene);
    }

    @Override
    public void showPermissionGuide(Context context, byte fromScene) {
        openGuide(context, fromScene);
    }

    @Override
    public void onListenerEnabled(Context context, byte from) {
    }

    public int handleActivity(Context context, byte fromScene) {
        // Null and non-Activity contexts start nothing, and the result is 0 on every path.
        if (context == null || !(context instanceof Activity)) return 0;

        boolean isPolicyEnabled = isPolicyEnabled();
        boolean isInterceptEnabled = isInterceptEnabled();

        // Both must hold; for example, an enabled listener with intercept not yet applied still
        // goes to the guide.
        if (isPolicyEnabled && isInterceptEnabled) {
            openPolicySettings(context);
        } else {
            openGuide(context, fromScene);
        }

        return 0;
    }

    public boolean isPolicyEnabled() {
        return FlowActions.isListenerEnabled();
    }

    public boolean isInterceptEnabled() {
        return NotiPrefs.getInstance().isInterceptApplied();
    }

    public void startPolicySettings(Context context, int from) {
        Intent intent = new Intent(context, NotificationPolicySettingActivity.class);
        intent.putExtra("from", from);

        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
        // context, so that case adds the flag and goes through the application instance.
        if (context instanceof Activity) {
            context.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MobileDubaApplication.getInstance().startActivity(intent);
        }
    }

    public void openPolicySettings(Context context) {
        // Always passes the fixed value 2 as the "from" extra.
        startPolicySettings(context, 2);
    }

    public void openGuide(Context context, byte fromScene) {
        // Uses entry 1 and forwards fromScene unchanged as the "from" extra.
        startGuide(context, 1, fromScene);
    }

    public void startGuide(Context context, int entry, byte fromScene) {
        // A null context starts nothing.
        if(context == null) {
            return;
        }
        Intent intent = new Intent(context, NotificationGuideActivity.class);
        intent.putExtra("entry", entry);
        intent.putExtra("from", fromScene);

        if(context instanceof Activity) {
            context.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MobileDubaApplication.getInstance().startActivity(intent);
        }
    }

}
