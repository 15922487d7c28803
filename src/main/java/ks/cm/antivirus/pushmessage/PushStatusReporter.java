/*
 * Sends one push message's state and error code as a key-value string under the
 * cmsecurity_push_status name, through the app's KInfocClient.
 */
package ks.cm.antivirus.pushmessage;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;

/** Reports what became of each push message. */
public class PushStatusReporter {
    public static final int STATE_RECEIVED = 1;
    public static final int STATE_SHOWN = 2;
    public static final int STATE_FILTERED = 3;

    public static final int ERROR_NONE = 0;
    public static final int ERROR_INVALID_JSON = 1;
    public static final int ERROR_NO_INTENT = 2;

    public static void report(PushRecord record) {
        // Fields are joined as key=value pairs with &. For example, pushId 7, contentId a, origin
        // 1, shown and no error gives pushid=7&contentid=a&origin=1&state=2&error=0.
        String data = "pushid=" + record.pushId + "&contentid=" + record.contentId + "&origin=" + record.origin
                + "&state=" + record.state + "&error=" + record.error;
        KInfocClient client = KInfocClient.getInstance(MobileDubaApplication.getInstance().getApplicationContext());
        // With no client, the report is dropped.
        if (client != null) {
            client.reportData("cmsecurity_push_status", data, false, null);
        }
    }
}
