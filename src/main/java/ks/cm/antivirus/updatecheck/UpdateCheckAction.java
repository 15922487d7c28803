/*
 * Manual update check: with network it shows UpdateManager's dialog when a newer version exists,
 * otherwise toasts and reports the result; without network it shows the network error.
 */
package ks.cm.antivirus.updatecheck;

import android.app.Activity;
import android.widget.Toast;

import com.alterel.security.util.NetworkUtil;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.function.action.ActivityAction;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.update.manager.UpdateManager;

public class UpdateCheckAction implements ActivityAction {

	public static ActivityAction create() {
		return new UpdateCheckAction();
	}

	@Override
	public void execute(Activity activity) {
		if (NetworkUtil.isNetworkAvailable(activity)) {
            //update
			if (UpdateManager.hasNewVersion()) {
				UpdateManager.showUpdateDialog(activity, false);
			} else {
				Toast.makeText(
						activity,
						R.string.w5,
						Toast.LENGTH_LONG).show();
				//up to date
				if (GlobalPref.getInstance().isUpdateNotifyTagSwitch()) {
					// Reached when the notify-tag switch was set, the else reporting 5 instead;
					// the switch is read before it is cleared below.
					UpdateManager.reportCheckResult(3, 1, 4);
				} else {
					UpdateManager.reportCheckResult(3, 1, 5);
				}
			}
		} else {
			UpdateManager.showNetworkError(activity);
			// connecting failed
		}
		
		// Cleared on every path, so a set switch counts for one check only.
		GlobalPref.getInstance().setUpdateNotifyTagSwitch(false);
	}
	
}
