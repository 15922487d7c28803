/*
 * Asks for the app-lock password before showing a confirmation dialog. On start it either launches
 * AppLockCheckPasswordHostActivity or, when app lock is not activated, shows a dialog at once. A
 * successful password result picks one of two vault dialogs by the vault file count. Each dialog
 * is built by initDialog, records its kind in sDlgType and sends a CleanDataReport when shown.
 * Button clicks report again with that kind, and every close path finishes the activity.
 */
package ks.cm.antivirus.manage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.password.AppLockCheckPasswordHostActivity;
import ks.cm.antivirus.applock.password.VerifyMode;
import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import com.alterel.security.CmsBaseFragmentActivity;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.report.CleanDataReport;
import ks.cm.antivirus.report.EventReporter;
import ks.cm.antivirus.vault.util.VaultConfig;

public class ManageSpaceActivity extends CmsBaseFragmentActivity
		implements  DialogInterface.OnDismissListener, View.OnClickListener{
	private static final int REQUEST_CHECK_PASSWORD_FOR_MANAGE_SPACE = 99;
	@SuppressWarnings("unused")
	private static final String LOG_TAG = ManageSpaceActivity.class.getSimpleName();
	/**
	 * Kind of dialog last shown: 0 before any, 1 without app lock, 2 with an empty vault, 3 with
	 * vault files. onClick sends it with the button report.
	 */
	public static byte sDlgType = 0;
	private CommonDialog mCmsAlertDialog = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, including a cancelled password check, finishes the
		// activity without showing a dialog.
		if (Activity.RESULT_OK == resultCode) {
			if (REQUEST_CHECK_PASSWORD_FOR_MANAGE_SPACE == requestCode) {
				int photoCount = VaultConfig.getVaultFileCount();
                // For example, 5 vault files shows the counted dialog (kind 3), while 0 shows the
                // no-photo dialog (kind 2).
                if ( photoCount > 0) {
                  showDialogForPhoto(photoCount);
                } else {
                  showDialogForNoVaultPhoto();
                }
			}else{
				closeActivity();
			}
		}else{
		    closeActivity();
		}
	}

	
	private void initDialog() {
	    // Dismisses any showing dialog before the field is replaced, so only one dialog is kept.
	    closeDialog();
		mCmsAlertDialog = new CommonDialog(this);
        mCmsAlertDialog.setType(0);
        mCmsAlertDialog.setTitle(R.string.av);
        mCmsAlertDialog.setPositiveButton(R.string.ar, this, 2);
        mCmsAlertDialog.setNegativeButton(R.string.aq, this);
        // Registers this activity, so a dismissal reported here ends in closeActivity.
        mCmsAlertDialog.setOnDismissListener(this);
	}

	private void showDialogForNoAppLockOrNoVault() {
	    initDialog();
		mCmsAlertDialog.setMessage(Html.fromHtml(getString(R.string.as)));
		mCmsAlertDialog.show();
                // 报告对话框显示
                CleanDataReport u1 = new CleanDataReport((byte)1, (byte)1);
                EventReporter.getInstance().report(u1);
		sDlgType = 1;
	}

	private void showDialogForNoVaultPhoto() {
	    initDialog();
		mCmsAlertDialog.setMessage(Html.fromHtml(getString(R.string.at)));
		mCmsAlertDialog.show();
                // 报告对话框显示
                CleanDataReport u1 = new CleanDataReport((byte)2, (byte)1);
                EventReporter.getInstance().report(u1);
		sDlgType = 2;
	}

	private void showDialogForPhoto(int photoCount) {
	    initDialog();
		// The count is substituted into the R.string.au format string.
		mCmsAlertDialog.setMessage(Html.fromHtml(String.format( getString(R.string.au), photoCount)));
		mCmsAlertDialog.show();
                // 报告对话框显示
                CleanDataReport u1 = new CleanDataReport((byte)3, (byte)1);
                EventReporter.getInstance().report(u1);
		sDlgType = 3;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passes null instead of savedInstanceState, so saved state is ignored and every creation
		// starts the flow anew.
		super.onCreate(null);
		sDlgType = 0;
		setContentView(R.layout.bv);
		AppLockPrefs appLockPrefs = AppLockPrefs.getInstance();
		if (appLockPrefs.isActivated()) {
			Intent intent = new Intent(this, AppLockCheckPasswordHostActivity.class);
			intent.putExtra("extra_title", getString(R.string.a04));
			// Without a passcode the check runs in pattern mode. The mode is passed as the
			// VerifyMode ordinal.
			if (!appLockPrefs.hasPasscode()){
				intent.putExtra("extra_password_implementation" , VerifyMode.PATTERN.ordinal());
			}else{
				intent.putExtra("extra_password_implementation" , VerifyMode.PASSCODE.ordinal());
			}
			startActivityForResult(intent, REQUEST_CHECK_PASSWORD_FOR_MANAGE_SPACE);
		}else{
			showDialogForNoAppLockOrNoVault();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.vv) {
			// Only this button triggers the startup sync and the second report. That report is
			// tagged with sDlgType so it matches the dialog's show report.
			LockServiceClient.requestStartupSync();
                         CleanDataReport u1 = new CleanDataReport(sDlgType, (byte)2);
			 EventReporter.getInstance().report(u1);
			closeActivity();
		}else if (v.getId() == R.id.vt) {
			closeActivity();
		}		
	}
	private void closeDialog() {
		// Only a showing dialog is dismissed and dropped; a hidden one keeps its reference until
		// initDialog replaces it.
		if (mCmsAlertDialog != null && mCmsAlertDialog.isShowing()) {
			mCmsAlertDialog.dismiss();
			mCmsAlertDialog = null;
		}
	}

	private void closeActivity() {
	    closeDialog();
	    finish();	             
	}
	
	@Override
	protected void onPause() {
		// The dialog is torn down whenever the activity is paused.
		closeDialog();
		super.onPause();
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		closeActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole process after the normal destroy callbacks have run.
		System.exit(0);
	}
}
