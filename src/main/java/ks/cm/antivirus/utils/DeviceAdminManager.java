package ks.cm.antivirus.utils;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.alterel.launcher.ActivityLauncher;

/**
 * The app as device administrator (AdminReceiver): while active, the app cannot be uninstalled
 * without first removing it.
 */
public class DeviceAdminManager {
    private final Context context;
    private final DevicePolicyManager dpm;
    private final ComponentName admin;

    public DeviceAdminManager(Context context) {
        this.context = context;
        this.dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        this.admin = new ComponentName(context, AdminReceiver.class);
    }

    public boolean isAdminActive() {
        return dpm != null && dpm.isAdminActive(admin);
    }

    /** Opens the system screen that asks the user to activate the app as administrator. */
    public void requestAdmin() {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
        ActivityLauncher.startActivitySafely(context, intent);
    }

    public void removeDeviceAdmin() {
        if (isAdminActive()) {
            dpm.removeActiveAdmin(admin);
        }
    }
}
