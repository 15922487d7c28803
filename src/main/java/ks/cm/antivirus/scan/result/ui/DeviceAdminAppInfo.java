package ks.cm.antivirus.scan.result.ui;

import android.content.ComponentName;

/**
 * An app that is an active device admin and must be deactivated before it can be uninstalled.
 */
public class DeviceAdminAppInfo {
    public final ComponentName component;
    public final String appName;
    public final int requestCode;

    public DeviceAdminAppInfo(ComponentName component, String appName, int requestCode) {
        this.component = component;
        this.appName = appName;
        this.requestCode = requestCode;
    }
}
