/*
 * Runs the home-screen app-lock widget: it draws the widget's icon and handles taps on it. Each
 * broadcast goes through onReceive into update, which does the work on a new thread. A tap, sent
 * as ACTION_WIDGETCLICKED by the PendingIntent from getRemoteView, either opens the unlock screen,
 * broadcasts ACTION_ENABLE back to this provider, or opens AppLockCheckWidgetActivity. Any other
 * action asks the lock service to rescan and redraws every widget instance. The enabled flag lives
 * in AppLockPrefs, so the icon and the tap handling always read the same state.
 */
package ks.cm.antivirus.applock.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.applock.util.AppLogger;
import ks.cm.antivirus.applock.util.DeviceHelper;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.common.utils.ViewInflater;
import ks.cm.antivirus.main.MobileDubaApplication;

public class AppLockWidgetProviderControl extends AppWidgetProvider {
    private static final String TAG = "AppLockWidget";
    /**
     * Private action that the widget's click PendingIntent broadcasts back to this same provider.
     */
    private static final String ACTION_WIDGETCLICKED = "ks.cm.antivirus.applock.widget.CLICKED";
    /**
     * Sent by this provider to itself on a tap while the widget is disabled. Handling it turns the
     * widget on.
     */
    private static final String ACTION_ENABLE = "ks.cm.antivirus.applock.widget.ACTION_ENABLE";

    /**
     * Created on the thread that calls onReceive and used by the worker thread to show the toast
     * back on that thread. It is null until the first broadcast arrives.
     */
    Handler mHandler = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // super.onReceive dispatches the standard widget callbacks such as onUpdate first, and
        // then every action, standard ones included, also goes through update.
        update(context, intent);
    }

    private void update(final Context context, final Intent intent) {
        if ((context != null) && (intent != null)) {
            if (mHandler == null) {
                mHandler = new Handler();
            }
            // The preference reads, rescan and widget update run on a new, named thread for each
            // broadcast, off the receiving thread.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    if ((context != null) && (intent != null)) {
                        String strAction = intent.getAction();
                        if (strAction.equals(ACTION_WIDGETCLICKED)) {
                            // These are the same three checks getRemoteView uses to pick the icon,
                            // so a tap acts on the state the widget shows.
                            if (DeviceHelper.isNotRestricted()
                                    && AppLockPrefs.getInstance().isActivated()
                                    && AppLockWidgetProviderControl.count()) {
                                // Proper situation...

                                if (AppLockPrefs.getInstance().isWidgetEnabled()) {
                                    Intent intent = new Intent(context, AppLockEntryUnlockActivity.class);
                                    intent.addFlags(ActivityStarter.FLAG_ACTIVITY_PRIVATE | Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    ActivityStarter.startActivitySafely(context, intent);
                                } else {
                                    // Turning the widget on is routed through a broadcast, so it
                                    // follows the same enable, rescan and redraw path as any other
                                    // ACTION_ENABLE.
                                    Intent intent = new Intent(context, AppLockWidgetProviderControl.class);
                                    intent.setAction(ACTION_ENABLE);
                                    context.sendBroadcast(intent);
                                }
                            } else {
                                // Reached when the device is restricted, app lock is not
                                // activated, or count() finds no locked app.
                                Intent intent = new Intent(context, AppLockCheckWidgetActivity.class);
                                intent.addFlags(ActivityStarter.FLAG_ACTIVITY_PRIVATE | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ActivityStarter.startActivitySafely(context, intent);
                            }
                        } else {
                            // Only ACTION_ENABLE changes the preference and shows the toast. Any
                            // other non-click action skips to the rescan and redraw below.
                            if (strAction.equals(ACTION_ENABLE)) {
                                // update preferences and update RemoteView
                                AppLogger.log(TAG + " (Widget) Set AppLock Enabled");
                                AppLockPrefs.getInstance().setWidgetEnabled(true);
                                AppLockReporter.reportWidget(2, 1);
                                // Toasts need a Looper thread, so the toast is posted through the
                                // handler instead of being shown from this worker thread.
                                if (mHandler != null) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast toast = makeToast(context, context.getString(R.string.hd));
                                            if (toast != null) {
                                                toast.show();
                                            }
                                        }
                                    });
                                }
                            }
                            // Runs for every non-click action, including the standard widget
                            // broadcasts, not only after enabling.
                            LockServiceClient.requestRescan();

                            // Force calling widget update immediately
                            ComponentName cn;
                            // Updating by ComponentName redraws every instance of this widget at
                            // once. Any exception from the widget manager is ignored.
                            cn = new ComponentName(context, AppLockWidgetProviderControl.class);
                            try {
                                AppWidgetManager awm = AppWidgetManager.getInstance(context);
                                if (awm != null) {
                                    awm.updateAppWidget(cn, getRemoteView(context));
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }, TAG);
            t.start();
        }
    }

    /**
     * Builds a short toast from a custom layout with the message in its text view. It returns null
     * if inflating or building fails, so callers must check for null before show().
     */
    public static Toast makeToast(Context context, String strMessage) {
        Toast toast = null;
        try {
            View view = ViewInflater.inflate(context, R.layout.fc);
            TextView text = (TextView) view.findViewById(R.id.a64);
            text.setText(strMessage);
            // The toast is built on the application context rather than the given one.
            toast = new Toast(MobileDubaApplication.getInstance().getApplicationContext());
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
        } catch (Exception e) {
            toast = null;
        }
        return toast;
    }

    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                 int appWidgetId) {
        if ((context != null) && (appWidgetManager != null)) {
            appWidgetManager.updateAppWidget(appWidgetId, AppLockWidgetProviderControl.getRemoteView(context));
        }
    }

    /**
     * Returns true as soon as the comma-separated locked-package list has one non-empty entry. For
     * example, ",,com.a" gives true, while "" or "," gives false, because splitting "," yields no
     * elements.
     */
    static boolean count() {
        boolean bRet = false;
        String strLockedPkgList = AppLockPrefs.getInstance().getLockedPackageList();
        // Counts only 3rd party lock
        if (strLockedPkgList.length() > 0) {
            String[] strLPs = strLockedPkgList.split(",");
            for (String sz : strLPs) {
                if (!TextUtils.isEmpty(sz)) {
                    return true;
                }
            }
        }

        // Wi-Fi, mobile data and Bluetooth locks are checked but not counted
        if (AppLockPrefs.getInstance().isSyslockWifiLocked()
                || AppLockPrefs.getInstance().isSyslockMobileDataLocked()
                || AppLockPrefs.getInstance().isSyslockBluetoothLocked()) {
        }
        return bRet;
    }

    /**
     * Builds the widget's layout fresh on each call. The f6 icon is shown only when the device is
     * unrestricted, app lock is activated, at least one app is locked and the widget is enabled.
     * Every other case shows f5.
     */
    static RemoteViews getRemoteView(Context context) {
        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.q);

        // setup onclick event handler
        Intent intent = new Intent(context, AppLockWidgetProviderControl.class);
        intent.setAction(ACTION_WIDGETCLICKED);

        if (DeviceHelper.isNotRestricted() && AppLockPrefs.getInstance().isActivated() && count()) {
            if (AppLockPrefs.getInstance().isWidgetEnabled()) {
                rv.setImageViewResource(R.id.cl, R.drawable.f6);
            } else {
                rv.setImageViewResource(R.id.cl, R.drawable.f5);
            }
        } else {
            rv.setImageViewResource(R.id.cl, R.drawable.f5);
        }

        // Request code 0 with the same explicit intent each time, so repeated calls map to one
        // broadcast that delivers ACTION_WIDGETCLICKED to this provider.
        rv.setOnClickPendingIntent(R.id.ck,
                PendingIntent.getBroadcast(context, 0, intent, 0));

        return rv;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Each widget ID gets the same RemoteViews. A null ID array skips the update.
        if ((context != null) && (appWidgetManager != null) && (appWidgetIds != null)) {
            for (int i = 0; i < appWidgetIds.length; i++) {
                updateAppWidget(context, appWidgetManager, appWidgetIds[i]);
            }
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Reported when the first instance of the widget is added.
        AppLockReporter.reportWidget(5, 1);

    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

}
