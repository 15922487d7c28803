/*
 * Reports permission-guide outcomes as VaultPermissionEvent objects, sending at most one event per
 * permission group in each pass. When permissions are requested, each group in getPermissionList()
 * is reported with result 1 and a file type taken from the mode. When the results come back, each
 * group in grantResults is reported with 2 if it was granted and 3 if it was denied. The lifecycle
 * hooks and onPermissionGranted are left empty.
 */
package ks.cm.antivirus.vault.ui;

import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.Map;

import ks.cm.antivirus.applock.ui.PermissionGuidePresenter;
import ks.cm.antivirus.common.utils.PermissionManager;
import ks.cm.antivirus.report.VaultPermissionEvent;

public class VaultFileOperations extends PermissionGuidePresenter{

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPermissionRequested(final int mode) {
        // Only modes 1 and 2 send anything; any other mode produces no events.
        if (mode == 1) {
            runTasksForPaths((byte) 1, (byte) 1);
        } else if(mode == 2) {
            runTasksForPaths((byte) 2, (byte) 1);
        }
    }

    @Override
    public void onPermissionResult(final int mode, final ArrayMap<String, Boolean> grantResults) {
        // Mode 1 maps to type 1 and mode 2 to type 2. Every other mode gives 0, and the events are
        // still sent.
        byte fileType = mapModeToType(mode);
        ArrayList<String> reported = new ArrayList<String>();
        for (Map.Entry<String, Boolean> entry : grantResults.entrySet()) {
            byte result;
            if (entry.getValue()) {
                result = (byte) 2;
            } else {
                result = (byte) 3;
            }

            String group = PermissionManager.getPermissionGroup(getActivity(), entry.getKey());
            // Two permissions in the same group produce a single event. The result sent is the one
            // from whichever entry the map's iteration reaches first, so a grant and a denial in
            // one group report only the first.
            if (!reported.contains(group)) {
                new VaultPermissionEvent((byte) 1, group, fileType, result).send();
                reported.add(group);
            }
        }
    }

    @Override
    public void onPermissionGranted(final int mode) {
    }

    private void runTasksForPaths(byte fileType, byte result) {
        final String[] paths = getPermissionList();
        // A null permission list sends nothing. Several paths in one group are reported once,
        // through the same list-based check used in onPermissionResult.
        if (paths != null) {
            ArrayList<String> reported = new ArrayList<String>();
            for (int i = 0; i < paths.length; ++i) {
                String pathGroup = PermissionManager.getPermissionGroup(getActivity(), paths[i]);
                if (!reported.contains(pathGroup)) {
                    new VaultPermissionEvent((byte) 1, pathGroup, fileType, result).send();
                    reported.add(pathGroup);
                }
            }
        }
    }

    private static byte mapModeToType(int mode) {
        byte fileType = 0;
        if (mode == 1) {
            fileType = (byte) 1;
        } else if (mode == 2) {
            fileType = (byte) 2;
        }
        return fileType;
    }
}
