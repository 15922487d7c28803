/*
 * Hosts AppLockLockSettingView inside a secured activity and closes when the view raises its
 * finish request. onCreate clears the app-lock session. The optional "finish_on_pause" extra makes
 * the activity close whenever it is paused, so it is not left in the back stack.
 */
package ks.cm.antivirus.applock.ui;

import android.content.Intent;
import android.os.Bundle;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.session.AppLockSessionManager;

public class AppLockLockSettingActivity extends SecuredActivity {
    private AppLockLockSettingView mView;
    /**
     * Stays false unless the intent carries the "finish_on_pause" extra.
     */
    private boolean mFinishOnPause = false;

    private LockSettingListener mListener = new LockSettingListener() {
        @Override
        public void onFinishRequested() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b9);
        mView = (AppLockLockSettingView) findViewById(R.id.ct);
        mView.setEventListener(mListener);
        // disable lock session
        AppLockSessionManager.getInstance().setLockSession(null);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("finish_on_pause")) {
            mFinishOnPause = intent.getBooleanExtra("finish_on_pause", false);
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.pm);
    }

    @Override
    protected boolean remainVerifiedWhenBack() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Called after super.onPause, so leaving the screen ends the activity instead of letting
        // it be resumed later.
        if (mFinishOnPause) {
            finish();
        }
    }

    @Override
    public int[] getBackgroundViewId() {
        return new int[] {R.id.gs};
    }
}
