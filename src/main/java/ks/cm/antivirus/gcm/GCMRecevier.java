/*
 * Makes the GCM library's broadcast receiver deliver its intents to GCMIntentService, named by its
 * fully qualified class string.
 */
package ks.cm.antivirus.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMRecevier extends GCMBroadcastReceiver {

    private static final String GCM_SERVICE_CLASS = "ks.cm.antivirus.gcm.GCMIntentService";

    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return GCM_SERVICE_CLASS;
    }

}
