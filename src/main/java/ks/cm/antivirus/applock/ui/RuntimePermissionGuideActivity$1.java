package ks.cm.antivirus.applock.ui;

import android.view.View;

import ks.cm.antivirus.common.utils.PermissionManager;

/**
 * Next button: requests the missing permissions either through the system dialog or by polling
 * while system settings are open.
 */
class RuntimePermissionGuideActivity$1 implements View.OnClickListener {
	final RuntimePermissionGuideActivity	owner;
	
	RuntimePermissionGuideActivity$1(RuntimePermissionGuideActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.mActionHelper != null) {
			owner.mActionHelper.onStart();
		}

		String[] permissions = owner.mPermissions.keySet().toArray(new String[owner.mPermissions.size()]);
		// The request code comes from the permission groups; onRequestPermissionsResult ignores
		// any other code.
		owner.mRequestCode = PermissionManager.getGroupsMask(owner, permissions);
		int permissionRequestMethod = PermissionManager.requestPermissions(owner,
				owner.mRequestCode, permissions);

		if (owner.mActionHelper != null) {
			owner.mActionHelper.onPermissionRequested(permissionRequestMethod);
		}

		// Method 2 means polling; any other method waits for the system dialog, so onPause must
		// not mark the screen as left.
		if (permissionRequestMethod == 2) {
			PermissionManager.startPermissionPolling(owner, 0, new RuntimePermissionGuideActivity$1$1(this),
					owner.mPermissions.keySet().toArray(new String[owner.mPermissions.size()]));
		} else {
			owner.mRequestingPermissionUsingSystemDialog = true;
		}
	}
}
