/*
 * Receives the polled READ_PHONE_STATE result after reportPhonePermission() opens the permission
 * settings. It reports the outcome with the same source byte rule as onRequestPermissionsResult():
 * 2 while the phone banner is shown, 3 otherwise. Finishing the poll or a granted poll also brings
 * AppLockActivity back through navigator, while a denied poll only reports.
 */
package ks.cm.antivirus.applock.main.ui;

import android.Manifest;
import android.content.Intent;

import ks.cm.antivirus.common.utils.PermissionManager;
import ks.cm.antivirus.common.utils.PermissionPollListener;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.AppLockPermissionEvent;

class PermissionCallbackImpl implements PermissionPollListener {
    private final AppLockMainFragment host;
    
    PermissionCallbackImpl(AppLockMainFragment host) {
        this.host = host;
    }

    private void sendPermissionStats() {
        String showCountPermission = PermissionManager.getPermissionShowCount(MobileDubaApplication
                .getInstance(), Manifest.permission.READ_PHONE_STATE);
        AppLockPermissionEvent permissionEvent;
        if (host.permissionState == AppLockMainFragment.PERMISSION_STATE_READ_PHONE_STATE) {
            permissionEvent = new AppLockPermissionEvent((byte) 2,
                    showCountPermission,
                    (byte) 3,
                    (byte) 2);
            permissionEvent.send();
        } else {
            permissionEvent = new AppLockPermissionEvent((byte) 3,
                    showCountPermission,
                    (byte) 3,
                    (byte) 2);
            permissionEvent.send();
        }
        // extra_back_to_scan_main is set on the relaunch intent; nothing launches when navigator
        // is null.
        Intent intent = new Intent(MobileDubaApplication.getInstance(),
                AppLockActivity.class);
        intent.putExtra("extra_back_to_scan_main", true);
        if (host.navigator != null) {
            host.navigator.launchIntent(intent);
        }
    }

    @Override
    public void onFinished() {
        sendPermissionStats();
    }

    @Override
    public void onPolled(boolean granted) {
        if (granted) {
            sendPermissionStats();
        } else {
            String showCountPermission = PermissionManager.getPermissionShowCount(MobileDubaApplication
                    .getInstance(), Manifest.permission.READ_PHONE_STATE);
            AppLockPermissionEvent permissionEvent;
            if (host.permissionState == AppLockMainFragment.PERMISSION_STATE_READ_PHONE_STATE) {
                permissionEvent = new AppLockPermissionEvent((byte) 2,
                        showCountPermission,
                        (byte) 3, (byte) 3);
                permissionEvent.send();
            } else {
                permissionEvent = new AppLockPermissionEvent((byte) 3,
                        showCountPermission,
                        (byte) 3, (byte) 3);
                permissionEvent.send();
            }
        }
    }

    @Override
    public boolean isPassed() {
        // Always returns false.
        return false;
    }
}
