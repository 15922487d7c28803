/*
 * Turns the string fields of a push notification into numeric codes and reports them with ver=2.
 * fromNotification does all the parsing into the public fields of a new instance, and send() hands
 * the instance to KInfocClient.reportEvent. Strings that match no known value leave their fields
 * at the default of 0, and the APK name defaults to the text 0.
 */
package ks.cm.antivirus.report;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;

public class PushEvent extends InfocEvent {
    public int notifySource = 0;
    public int notifyPushType = 0;
    public int notifyDialogType = 0;
    public int notifyAction = 0;
    public int pushId = 0;
    public String contentId = "";
    /**
     * Stays "0" unless the dialog type is open_gp and an apkName is given.
     */
    public String apkName = "0";

    /**
     * notifyPushType is always 2 and notifyAction is copied unchanged, while the remaining fields
     * are decoded from the strings below.
     */
    public static PushEvent fromNotification(
            String notifySource, String dialogType, String pushAction,
            int notifyAction, String apkName, String pushId,
            String contentId) {
        PushEvent event = new PushEvent();

        // source
        if (notifySource == null) {
            // A null source maps to 3, and the strings 1 and 2 map to 1 and 2. Any other string,
            // such as 5, leaves notifySource at 0.
            event.notifySource = 3;
        } else if (notifySource.equals("1")) {
            event.notifySource = 1;
        } else if (notifySource.equals("2")) {
            event.notifySource = 2;
        }

        // push type
        event.notifyPushType = 2;

        // action
        event.notifyAction = notifyAction;

        // notifyDialogType
        if (dialogType != null) {
            // open_cms gives 2, open_gp gives 3 or 4, and open_url gives 5. A null or unknown
            // dialog type keeps 0.
            if (dialogType.equals("open_cms")) {
                event.notifyDialogType = 2;
            } else if (dialogType.equals("open_gp")) {
                // An open_gp push without an apkName keeps notifyDialogType at 0 and the default
                // apkName.
                if (apkName != null) {

                    String packageName = MobileDubaApplication.getInstance()
                            .getApplicationContext().getPackageName();
                    // Gives 3 when the target is this application's own package name and 4 for any
                    // other package.
                    if (apkName.equals(packageName)) {
                        event.notifyDialogType = 3;
                    } else {
                        event.notifyDialogType = 4;
                    }
                    event.apkName = apkName;
                }
            } else if (dialogType.equals("open_url")) {
                event.notifyDialogType = 5;
            }
        }

        // contentId
        event.contentId = contentId;

        int pushIdInt = 0;
        try {
            // A null or non-numeric push id, such as abc, throws NumberFormatException and is
            // reported as 0. A value such as "12" becomes 12 through auto-unboxing.
            pushIdInt = Integer.valueOf(pushId);
        } catch (NumberFormatException e) {
            pushIdInt = 0;
        }

        event.pushId = pushIdInt;

        return event;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_push";
    }

    /**
     * Only apkName passes through escapeValue. contentId is appended as given, so a null contentId
     * appears as the text null.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("notify_source").append("=").append(notifySource)
                .append("&").append("notify_push_type").append("=")
                .append(notifyPushType).append("&").append("notiy_action")
                .append("=").append(notifyAction)
                .append("&")
                .append("notify_dailog_type")
                .append("=")
                .append(notifyDialogType)
                .append("&")
                .append("notify_apk_name")
                .append("=")
                .append(DataReportUtil.escapeValue(apkName))
                .append("&")
                .append("push_id")
                .append("=")
                .append(pushId)
                .append("&")
                .append("content_id")
                .append("=")
                .append(contentId)
                .append("&")
                .append("ver")
                .append("=").append(2);

        return sb.toString();
    }

    public void send() {
        KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportEvent(this);
    }

}
