/*
 * Presenter passed to the runtime permission guide; it sends one VaultPermissionEvent per
 * permission group. When permissions are requested, every group is reported with result 1. When
 * results arrive, each group is reported as granted (2) or denied (3). Request codes 1 and 2
 * become state codes 1 and 2, other codes map to 0, and onPermissionRequested ignores them.
 */
package ks.cm.antivirus.vaultmenu;

import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.Map;

import ks.cm.antivirus.applock.ui.PermissionGuidePresenter;
import ks.cm.antivirus.common.utils.PermissionManager;
import ks.cm.antivirus.report.VaultPermissionEvent;

public class VaultReportFragment extends PermissionGuidePresenter {
    /**
     * Example: requestCode 2 gives 2, while 7 gives 0.
     */
    private static final byte getStateCode(int requestCode) {
        byte state = 0;
        switch (requestCode) {
        case 1:
            state = 1;
            break;
        case 2:
            state = 2;
            break;
        default:
            break;
        }
        return state;
    };
    
    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPermissionRequested(int requestCode) {
        switch (requestCode) {
        case 1:
            reportAll((byte) 1, (byte) 1);
            break;
        case 2:
            reportAll((byte) 2, (byte) 1);
            break;
        default:
            break;
        }
    }

    @Override
    public void onPermissionResult(int requestCode, ArrayMap<String, Boolean> resultList) {
        final byte stateCode = getStateCode(requestCode);
        int result;
        byte permissionAction = 2;
        ArrayList<String> permissionGroups = new ArrayList<String>();
        // Groups are deduplicated in iteration order, so when two permissions map to the same
        // group, only the first one's grant state is sent.
        for (Map.Entry<String, Boolean> entry : resultList.entrySet()) {
            result = entry.getValue() ? 2 : 3;
            String permissionGroup = PermissionManager.getPermissionGroup(getActivity(), entry.getKey());
            if (!permissionGroups.contains(permissionGroup)) {
                new VaultPermissionEvent(permissionAction, permissionGroup, stateCode, (byte) result).send();
                permissionGroups.add(permissionGroup);
            }
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
    }
    
    private void reportAll(byte permissionState, byte permissionResult) {
        String[] permissions = getPermissionList();
        // A null permission list sends nothing; the action code is fixed at 2 here, as in
        // onPermissionResult.
        if (permissions != null){
            ArrayList<String> permissionGroup = new ArrayList<String>();
            for (int i=0; i < permissions.length; i++) {
                String permissionGroupxx = PermissionManager.getPermissionGroup(getActivity(), permissions[i]);
                if (!permissionGroup.contains(permissionGroupxx)) {
                    new VaultPermissionEvent((byte) 2, permissionGroupxx, permissionState, permissionResult).send();
                    permissionGroup.add(permissionGroupxx);
                }
            }
        }
    }
}
