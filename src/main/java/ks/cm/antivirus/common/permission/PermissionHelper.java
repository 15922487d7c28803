/*
 * Entry point for asking the user for runtime permissions. If every requested permission is
 * already granted, no UI is shown and the receiver gets its result posted on the application's UI
 * handler. Otherwise the permission list, grant mode, layout helper and the receiver's messenger
 * are packed into an Intent that starts RequestPermissionActivity, which reports each step back
 * through that messenger.
 */
package ks.cm.antivirus.common.permission;

import android.content.Context;
import android.content.Intent;

import com.alterel.launcher.ActivityLauncher;

import java.util.ArrayList;

import ks.cm.antivirus.common.permission.layout.LayoutHelperBase;
import ks.cm.antivirus.common.utils.PermissionManager;
import ks.cm.antivirus.main.MobileDubaApplication;

public class PermissionHelper {

    /**
     * build guide ui,process interaction
     */
    public static void request(
            final Context context,
            final PermissionReceiver receiver,
            final LayoutHelperBase layoutHelper,
            final String... permissions) {
        // Grant mode 0 is the default. It is passed unchanged to the activity and from there to
        // PermissionManager.requestPermissions.
        PermissionHelper.requestWithMode(context, 0, receiver, layoutHelper, permissions);
    }

    /**
     * build guide ui,process interaction
     */
    public static void requestWithMode(
            final Context context,
            final int grantMode,
            final PermissionReceiver receiver,
            final LayoutHelperBase layoutHelper,
            final String... permissions) {

        // Fast path for when nothing is left to grant. The receiver is called through a post to
        // the UI handler rather than inline, so the callback runs on that handler's thread.
        if (PermissionManager.getNotGrantedPermissions(context, permissions).length == 0) {
            if (receiver != null) {
                MobileDubaApplication.getInstance().getUiHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        // Guide mode 0 marks this no-UI path. The fresh int array is zero-filled,
                        // and 0 is PackageManager.PERMISSION_GRANTED, so each permission reads as
                        // granted.
                        receiver.onPermissionsResult(
                                0,
                                true,
                                permissions,
                                new int[permissions.length]);
                    }

                });
            }
        } else {
            ArrayList<String> permissionList = new ArrayList<String>(permissions.length);

            for (String permission : permissions) {
                permissionList.add(permission);
            }

            Intent intent = new Intent(context, RequestPermissionActivity.class);
            // The messenger is the only channel back to the caller: the activity sends its step
            // messages to it, and the receiver's WeakCallbackHandler turns them into callback
            // calls.
            intent.putExtra(RequestPermissionActivity.EXTRA_MESSENGER, receiver.getMessenger());
            intent.putExtra(RequestPermissionActivity.EXTRA_GRANT_MODE, grantMode);
            intent.putExtra(RequestPermissionActivity.EXTRA_LAYOUT_HELPER, layoutHelper);
            intent.putStringArrayListExtra(RequestPermissionActivity.EXTRA_PERMISSIONS, permissionList);
            ActivityLauncher.startActivitySafely(context, intent);
        }
    }

}
