package ks.cm.antivirus.utils;

import android.app.admin.DeviceAdminReceiver;

/** The app's device-administrator component (res/xml/device_admin.xml), used by DeviceAdminManager. */
public class AdminReceiver extends DeviceAdminReceiver {
}
