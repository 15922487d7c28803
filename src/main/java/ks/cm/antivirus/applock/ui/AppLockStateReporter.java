/*
 * Sends an AppLockPermissionEvent for permissions at points in a permission guide's life. It
 * reports every permission from getPermissionList when the guide is created or started and when a
 * request is made, and it reports each permission's granted or denied result. Request ids 1 and 2
 * map to interface types 2 and 3 both in onPermissionRequested and in toReportType, so the events
 * for a request and for its results carry the same type.
 */
package ks.cm.antivirus.applock.ui;

import java.util.Map;

import ks.cm.antivirus.common.utils.PermissionManager;
import ks.cm.antivirus.report.AppLockPermissionEvent;

public class AppLockStateReporter extends PermissionGuidePresenter {
	@Override
	public void onCreate() {
		// On creation every permission is reported with interface type 1 and state 1; onStart
		// sends the same type with state 2.
		reportAllApps((byte)1, (byte)1);
	}

	@Override
	public void onStart() {
		reportAllApps((byte)1, (byte)2);
	}

	@Override
	public void onPermissionRequested(int requestId) {
		// Only request ids 1 and 2 send reports; any other id sends nothing here.
		switch (requestId) {
		case 1:
		    reportAllApps((byte)2, (byte)1);
		    break;
        case 2:
            reportAllApps((byte)3, (byte)1);
            break;
        }
	}

    @Override
    public void onPermissionResult(int requestId, android.support.v4.util.ArrayMap<String, Boolean> permissionResults) {
        // An unknown request id still reports its results, with interface type 0.
        byte interfaceTye = toReportType(requestId);
        for (Map.Entry<String, Boolean> entry : permissionResults.entrySet()) {
            // A true value reports state 2 and a false value state 3; a null Boolean would throw a
            // NullPointerException when unboxed.
            byte reportedState = (byte)(entry.getValue() ? 2 : 3);
            reportApp(entry.getKey(), interfaceTye, reportedState);
        }
    }

    /**
     * Grants are reported through onPermissionResult, so this callback sends nothing.
     */
    @Override
    public void onPermissionGranted(int requestId) {}

    private void reportAllApps(byte interfaceType, byte state) {
        // A null list skips reporting and an empty one sends nothing. Each permission becomes its
        // group, so two permissions in one group send two events with the same group.
        String[] permissionList = getPermissionList();
        if (permissionList != null) {
            for (int i = 0; i < permissionList.length; i++) {
                new AppLockPermissionEvent((byte) 6,
                        PermissionManager.getPermissionGroup(getActivity(), permissionList[i]),
                        interfaceType,
                        state).send();
            }
        }
    }

	private void reportApp(String permission, byte interfaceType, byte state) {
        // Builds the same event as reportAllApps, but for a single permission.
        new AppLockPermissionEvent((byte) 6,
                PermissionManager.getPermissionGroup(getActivity(), permission),
                interfaceType,
                state).send();
	}

	/**
	 * Example: request 1 gives 2, request 2 gives 3, and request 7 gives 0.
	 */
	private static byte toReportType(int requestId) {
        switch (requestId) {
	    case 1: return 2;
	    case 2: return 3;
        default: return 0;
        }
	}
}
