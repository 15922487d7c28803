/*
 * Wraps a PendingIntent together with a label and, on API 17 and later, the Intent read out of it
 * by calling its non-public getIntent method through reflection. launch sends the PendingIntent
 * first. Only when that intent has been cancelled does it fall back to the extracted Intent,
 * trying a broadcast, then a service start, then an activity start, and finally the launcher
 * intent of the component's package or of textExtras.
 */
package ks.cm.antivirus.notification.intercept.dispatch;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.notification.intercept.utils.NotificationIntentLauncher;

public final class PendingIntentHolder {
    private PendingIntent pendingIntent = null;
    private Intent intent = null;
    private String label;

    public PendingIntentHolder(PendingIntent pendingIntent) {
        // A null PendingIntent leaves every field null, which makes launch a no-op.
        setFields(pendingIntent, null);
    }

    public PendingIntentHolder(PendingIntent pendingIntent, String label) {
        setFields(pendingIntent, label);
    }

    private static Intent extractIntent(PendingIntent pendingIntent) {
        // Below API 17, or when reflection fails or returns something other than an Intent, the
        // intent stays null, and the cancelled case then does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final Object result = invokeMethod(pendingIntent, "getIntent", null, null);
            if (result instanceof Intent) {
                return (Intent) result;
            }
        }
        return null;
    }

    private static Object invokeMethod(Object obj, String name, Class[] params, Object[] args) {
        Method method = null;
        Object ret = null;
        Class objClass = obj.getClass();
        try {
            // getDeclaredMethod only searches methods declared on the runtime class itself, not
            // inherited ones. Null params select the no-argument overload. Any failure is printed
            // and null is returned.
            method = objClass.getDeclaredMethod(name, params);
            method.setAccessible(true);
            ret = method.invoke(obj, args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    private void setFields(PendingIntent pendingIntent, String label) {
        if (pendingIntent == null) {
            return;
        }
        if (label == null) {
            // Storing "" instead of null gives the label a non-null value whether or not the
            // caller supplied one.
            label = "";
        }
        this.pendingIntent = pendingIntent;
        this.intent = extractIntent(pendingIntent);

        this.label = label;
    }

    public final Intent getIntent() {
        return intent;
    }

    public final void launch(Context context, String textExtras) {
        // textExtras may be empty; further down it is used only as a package-name fallback.
        if (context == null || pendingIntent == null) {
            return;
        }

        try {

            // Only a CanceledException from send leads to the fallbacks below.
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            if (intent != null) {
                try {
                    // Each fallback runs only when the previous one threw a RuntimeException. A
                    // broadcast that reaches no receiver does not throw, so it ends the chain.
                    context.sendBroadcast(intent);
                } catch (RuntimeException e1) {
                    try {
                        context.startService(intent);
                    } catch (RuntimeException e2) {
                        // When the activity start also fails, the component's package is
                        // preferred. textExtras is used as a package name only if the intent names
                        // no component.
                        if (!ActivityStarter.startActivitySafely(context, intent)) {
                            final ComponentName componentName = intent.getComponent();
                            if (componentName != null) {
                                final Intent launchIntent = NotificationIntentLauncher.getLaunchIntent(context, componentName.getPackageName());
                                if (launchIntent != null) {
                                    ActivityStarter.startActivitySafely(context, launchIntent);
                                }
                            } else if (!TextUtils.isEmpty(textExtras)) {
                                final Intent launchIntent = NotificationIntentLauncher.getLaunchIntent(context, textExtras);
                                if (launchIntent != null) {
                                    ActivityStarter.startActivitySafely(context, launchIntent);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
