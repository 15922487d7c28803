// Stand-in for the GCM client library's registrar (Google's push service can't be had here). The
// registration id and the on-server flag are kept in preferences as the library does. There is no
// GCM service on this device, so register() answers, as that service does when unreachable, with a
// registration intent carrying error SERVICE_NOT_AVAILABLE, sent to the app's GCM receiver under
// the GCM service's send permission.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

public final class GCMRegistrar {
    public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
    private static final String PERMISSION_GCM_INTENTS = "com.google.android.c2dm.permission.SEND";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            throw new UnsupportedOperationException("Device must be at least API Level 8");
        }
    }

    /** Throws IllegalStateException when no receiver of the app takes GCM registration intents. */
    public static void checkManifest(Context context) {
        Intent probe = new Intent(GCMBaseIntentService.INTENT_FROM_GCM_REGISTRATION_CALLBACK)
                .setPackage(context.getPackageName());
        if (context.getPackageManager().queryBroadcastReceivers(probe, 0).isEmpty()) {
            throw new IllegalStateException("No receiver for action "
                    + GCMBaseIntentService.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        }
    }

    public static void register(Context context, String... senderIds) {
        Intent reply = new Intent(GCMBaseIntentService.INTENT_FROM_GCM_REGISTRATION_CALLBACK)
                .setPackage(context.getPackageName())
                .putExtra(GCMBaseIntentService.EXTRA_ERROR, ERROR_SERVICE_NOT_AVAILABLE);
        context.sendBroadcast(reply, PERMISSION_GCM_INTENTS);
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(PROPERTY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(PROPERTY_REG_ID, regId).apply();
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
