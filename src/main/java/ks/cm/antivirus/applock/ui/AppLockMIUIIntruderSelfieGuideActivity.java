/*
 * Shows a non-cancelable dialog that guides the user to enable the floating window for intruder
 * selfies, then handles their return. The positive button reports the click, sets
 * mShouldCheckWindowModeEnable and schedules the floating-window guide through
 * FloatingWindowHelper. That flag links the lifecycle callbacks: while it is false, a pause
 * finishes the activity. While it is true, the activity survives the pause, and the next resume
 * clears the flag, shows the floating toast and finishes.
 */
package ks.cm.antivirus.applock.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.applock.util.FloatingWindowHelper;
import ks.cm.antivirus.common.ui.CommonDialog;

public class AppLockMIUIIntruderSelfieGuideActivity extends Activity {
	boolean mShouldCheckWindowModeEnable = false;
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving before pressing the button closes the guide instead of leaving it behind.
		if (!mShouldCheckWindowModeEnable) {
			finish();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (mShouldCheckWindowModeEnable) {
			// The flag is cleared before finishing, so the toast is shown only once per button
			// press.
			mShouldCheckWindowModeEnable = false;
			FloatingWindowHelper.showFloatingToast(AppLockMIUIIntruderSelfieGuideActivity.this, true);
			finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogStyle(4);
        dialog.hideNegativeButton();
        // The button is the only way on from the dialog; the back key does not dismiss it.
        dialog.setCancelable(false);
        dialog.setTitle(R.string.ky);
        dialog.setMessage(R.string.in);

        dialog.setPositiveButton(R.string.f3, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppLockReporter.reportNotification(14, 1);
                mShouldCheckWindowModeEnable = true;
                FloatingWindowHelper.scheduleGuide(AppLockMIUIIntruderSelfieGuideActivity.this);
            }
        }, 1);

        // Any exception thrown by show is printed and swallowed, which leaves the activity open
        // without a dialog.
        try {
        	dialog.show();
        } catch(Exception e) {
        	e.printStackTrace();
        }
	}
}
