package ks.cm.antivirus.common.utils;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;

import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * View helpers: inflating a layout, the version text shown on screens, a plain message dialog and
 * redrawing the app's home-screen widgets.
 */
public class ViewInflater {

    public static View inflate(Context context, int layoutRes) {
        return LayoutInflater.from(context).inflate(layoutRes, null);
    }

    /** The installed version name, "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionText(Context context) {
        return getVersionName(context);
    }

    public static String getVersion() {
        return getVersionName(MobileDubaApplication.getInstance());
    }

    public static void showMessage(Activity activity, String title, String message) {
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton(android.R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, 1);
        dialog.show();
    }

    /** Asks each of the app's home-screen widgets to draw itself again. */
    public static void refresh() {
        Context context = MobileDubaApplication.getInstance();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return;
        }
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            ComponentName provider = info.provider;
            if (!context.getPackageName().equals(provider.getPackageName())) {
                continue;
            }
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, manager.getAppWidgetIds(provider));
            context.sendBroadcast(intent);
        }
    }

    public static void reset() {
        refresh();
    }

    /** The version and device, appended to a feedback mail. */
    public static String getFeedbackInfo(Context context) {
        return "version=" + getVersionName(context) + ", model=" + android.os.Build.MODEL
                + ", android=" + android.os.Build.VERSION.RELEASE;
    }

    /** Opens a mail to the given address with the given text; false when no mail app is there. */
    public static boolean sendFeedback(Context context, String text, String address) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (android.content.ActivityNotFoundException e) {
            return false;
        }
    }
}
