/*
 * Sends AppLockPermissionEvent reports, with the first argument always 5, for distinct permission
 * groups. onCreate and onStart report every group from getPermissionList with mode 1 and action 1
 * or 2. Request type 1 reports with mode 2 and type 2 with mode 3. onPermissionResult sends action
 * 2 for a granted permission and action 3 for a denied one. Each pass keeps a list of groups
 * already sent, so several permissions in one group yield a single event.
 */
package ks.cm.antivirus.applock.main.ui;

import java.util.ArrayList;
import java.util.Map;

import ks.cm.antivirus.applock.ui.PermissionGuidePresenter;
import ks.cm.antivirus.common.utils.PermissionManager;
import ks.cm.antivirus.report.AppLockPermissionEvent;

public class AppLockReporter extends PermissionGuidePresenter {

	@Override
	public void onCreate() {
		reportApps((byte) 1, (byte) 1);
	}

	@Override
	public void onStart() {
		reportApps((byte) 1, (byte) 2);
	}

	@Override
	public void onPermissionRequested(int type) {
		if (type == 1) {
			reportApps((byte) 2, (byte) 1);
		} else if (type == 2) {
			reportApps((byte) 3, (byte) 1);
		}
	}

	@Override
	public void onPermissionGranted(int type) {
	}

	@Override
	public void onPermissionResult(int type, android.support.v4.util.ArrayMap<String, Boolean> permissions) {
		// Result types other than 1 or 2 are reported with mode 0, through toReportMode.
		byte reportMode = toReportMode(type);
		ArrayList<String> permissionGroups = new ArrayList<String>();
		for (Map.Entry<String, Boolean> item : permissions.entrySet()) {
			// In the result map, a true value is sent as action 2 and a false value as action 3.
			// Only the first permission seen in each group is sent, so that entry alone sets the
			// group's action.
			byte action = item.getValue().booleanValue() ? (byte) 2 : (byte) 3;
			String group = PermissionManager.getPermissionGroup(getActivity(), item.getKey());
			if (!permissionGroups.contains(group)) {
				new AppLockPermissionEvent((byte) 5, group, reportMode, action).send();
				permissionGroups.add(group);
			}
		}
	}

	private static byte toReportMode(int type) {
		switch (type) {
		case 1:
			return 2;
		case 2:
			return 3;
		default:
			return 0;
		}
	}

	private void reportApps(byte mode, byte action) {
		String[] permissionList = getPermissionList();
		// A null permission list sends nothing.
		if (permissionList != null) {
			ArrayList<String> permissionGroups = new ArrayList<String>();
			for (int i = 0; i < permissionList.length; i++) {
				String group = PermissionManager.getPermissionGroup(getActivity(), permissionList[i]);
				if (!permissionGroups.contains(group)) {
					new AppLockPermissionEvent((byte) 5, group, mode, action).send();
					permissionGroups.add(group);
				}
			}
		}
	}
}
