package ks.cm.antivirus.applock.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.password.AppLockChangePasswordActivity;
import ks.cm.antivirus.applock.password.AppLockCheckPasswordHostActivity;
import ks.cm.antivirus.applock.password.VerifyMode;
import ks.cm.antivirus.applock.report.AppLockNewUserReportItem;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.DeviceHelper;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.scan.ScanMainActivity;

/**
 * 修改密码入口，需要根据条件转入不同界面
 */
public class AppLockChangePasswordSecuredActivity extends Activity {
	/**
	 * This screen shows no UI of its own. It picks one next screen, starts it and finishes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent nextIntent;

		// Restricted devices never reach password change. They are sent to the scan screen
		// instead.
		if (DeviceHelper.isNotRestricted()) {
			Intent changePasswordIntent = new Intent(this, AppLockChangePasswordActivity.class);
			
			// The implementation is passed in two encodings. The change screen gets 2 for passcode
			// and 1 for pattern. The host gets a VerifyMode ordinal, so reordering VerifyMode
			// affects only the host's value.
			if (AppLockPrefs.getInstance().isActivated()) {
				// App Lock has been set up

				// Modify changePasswordIntent to pass parameters to
				// AppLockChangePasswordActivity

				// Set "the current password implementation" using information
				// retrieved from AppLockPrefs.
				// (Passcode or Pattern?)
				changePasswordIntent.putExtra("extra_password_implementation", AppLockPrefs.getInstance().hasPasscode() ? 2 : 1);

				// Set "how did we enter this page"
				changePasswordIntent.putExtra("extra_change_password_source", 1);

				// Modify nextIntent to pass parameters to
				// AppLockCheckPasswordHostActivity

				// Tell AppLockCheckPasswordHostActivity that we need its help
				// to authenticate the user
				nextIntent = new Intent(this, AppLockCheckPasswordHostActivity.class);
				// The host verifies the password first, then launches the forwarded change intent.
				nextIntent.putExtra("launch_mode_app_lock_entrance_guard", true);
				// Tell AppLockCheckPasswordHostActivity to launch
				// changePasswordIntent(Forward changePasswordIntent to it)
				// after the password is verified.
				nextIntent.putExtra("extra_intent", changePasswordIntent);

				// Set title
				nextIntent.putExtra("extra_title", getString(R.string.kv));

				// Set current verify mode
				nextIntent.putExtra("extra_password_implementation",
						AppLockPrefs.getInstance().hasPasscode() ? VerifyMode.PASSCODE.ordinal() : VerifyMode.PATTERN.ordinal());

				// Starts the host in a new task and clears any activities above an existing
				// instance of it.
				nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				// Not activated yet: the user goes through the recommended-apps screen first, with
				// the change intent forwarded to it.
				nextIntent = new Intent(this, AppLockRecommendedAppActivity.class);
				nextIntent.putExtra("extra_recommend_source", 52);

				// Currently locked packages are passed as one comma-joined string.
				nextIntent.putExtra("recommend_apps", TextUtils.join(",", AppLockHelper.getLockedPackages()));
				nextIntent.putExtra("recommend_apps_add_more", false);

				// Forward changePasswordIntent to it
				nextIntent.putExtra("extra_intent", changePasswordIntent);

				// Add new user report item
				AppLockNewUserReportItem reportItem = new AppLockNewUserReportItem();
				reportItem.setSource(AppLockNewUserReportItem.ACTION_19);
				reportItem.setShowType(AppLockNewUserReportItem.CLICK_2);
				nextIntent.putExtra("extra_report_item", reportItem);
			}
		} else {

			nextIntent = new Intent(MobileDubaApplication.getInstance(), ScanMainActivity.class);
			// Asks the scan screen to show the App Lock unavailable dialog.
			nextIntent.putExtra("extra_auto_show_applock_unavai_dialog", true);
		}

		ActivityStarter.startActivitySafely(this, nextIntent);
		// Finished right after starting, so Back does not return to this empty screen.
		finish();
	}
}
