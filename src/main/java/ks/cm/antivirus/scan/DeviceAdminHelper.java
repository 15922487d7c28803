/*
 * Finds the active device administrator component that belongs to a given package: the first match
 * among DevicePolicyManager's active admins, or null.
 */
package ks.cm.antivirus.scan;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class DeviceAdminHelper {

    public static ComponentName findActiveAdmin(Context context, String packageName) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> activeAdmins = dpm.getActiveAdmins();
        // getActiveAdmins returns null when no admin is active, and that case also yields null.
        if (null != activeAdmins) {
            for (ComponentName component : activeAdmins ) {
                if (component.getPackageName().equals(packageName)) {
                    return component;
                }
            }
        }
        return null;
    }
}
