package ks.cm.antivirus.scan.result.permission;

import ks.cm.antivirus.cloudconfig.CloudConfig;

/**
 * Counts the permissions an app requests and marks the sensitive ones.
 */
public class PermissionParser {

    /** One bit each, in this order. */
    private static final String[] SENSITIVE = {
            "android.permission.SEND_SMS",
            "android.permission.READ_SMS",
            "android.permission.RECEIVE_SMS",
            "android.permission.CALL_PHONE",
            "android.permission.READ_CONTACTS",
            "android.permission.READ_CALL_LOG",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA",
            "android.permission.READ_PHONE_STATE",
            "android.permission.SYSTEM_ALERT_WINDOW",
            "android.permission.BIND_DEVICE_ADMIN",
    };

    public static PermissionCount parse(String[] requested) {
        PermissionCount count = new PermissionCount();
        if (requested == null) {
            return count;
        }
        count.permissionNum = (short) requested.length;
        for (String p : requested) {
            for (int i = 0; i < SENSITIVE.length; i++) {
                if (SENSITIVE[i].equals(p)) {
                    count.permission |= (short) (1 << i);
                }
            }
        }
        return count;
    }

    /** Number of permissions above which an app counts as asking for many. */
    public static int getThreshold() {
        return CloudConfig.getInt("scan", "permission_threshold", 20);
    }
}
