package ks.cm.antivirus.applock.ui;

import android.content.Intent;

import ks.cm.antivirus.common.utils.PermissionPollListener;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Polling callback used while the user grants permissions in system settings.
 */
class RuntimePermissionGuideActivity$1$1 implements PermissionPollListener {
	final RuntimePermissionGuideActivity$1	owner;
	
	RuntimePermissionGuideActivity$1$1(RuntimePermissionGuideActivity$1 owner) {
		this.owner = owner;
	}
	
	@Override
	public void onPolled(boolean granted) {
		if (granted) {
			// On grant, this screen is brought back so onResume re-checks and reports.
			launchAppSettings();
		} else {
			if (owner.owner.mActionHelper != null) {
				owner.owner.mActionHelper.onPermissionResult(2, owner.owner.checkPermissions());
			}
		}
	}
	
	@Override
	public boolean isPassed() {
		return false;
	}
	
	@Override
	public void onFinished() {
		launchAppSettings();
	}
	
	/**
	 * The extra is set on this activity's own intent object, so onResume reads it even though a
	 * reordered activity keeps its original intent.
	 */
	private void launchAppSettings() {
		Intent intent = owner.owner.getIntent();
		intent.putExtra("back_from_app_info", true);
		intent.addFlags(0x00020000);// Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MobileDubaApplication.getInstance().startActivity(intent);
	}
}
