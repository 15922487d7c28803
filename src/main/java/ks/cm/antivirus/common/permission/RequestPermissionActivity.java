/*
 * Hosts the permission guide. onCreate reads the layout helper, messenger, grant mode and
 * permission list from the Intent, lets the layout helper build the UI, and reports each step to
 * the caller as a Message whose what code is 1 shown, 2 next clicked, 3 cancelled, 4 grant
 * finished or 5 result. Clicking next calls PermissionManager.requestPermissions; the outcome
 * comes through onRequestPermissionsResult, or through permission polling on MIUI or when the
 * request returns 2. onPermissionResult re-checks each permission, sends message 5 and flags the
 * Intent so that the next onResume finishes the activity.
 */
package ks.cm.antivirus.common.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;

import com.alterel.security.util.MiuiCommonHelper;
import com.cmsecurity.notimanager.R;

import java.util.ArrayList;

import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.permission.layout.LayoutHelper;
import ks.cm.antivirus.common.permission.layout.PermissionHost;
import ks.cm.antivirus.common.utils.PermissionManager;
import ks.cm.antivirus.common.utils.PermissionPollListener;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * 1 runtime permission relies on onRequestPermissionsResult();
 * 2 MIUI permission relies on polling;
 */
public class RequestPermissionActivity extends KsBaseActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback, PermissionHost {

    private static final String TAG = "RequestPermissionActivity";

    public static final String EXTRA_BACK_FROM_PERMISSION_RESULT = "rpa_backFromAppInfo";

    static final String EXTRA_LAYOUT_HELPER = "layout_helper";
    static final String EXTRA_MESSENGER = "messenger";
    static final String EXTRA_GRANT_MODE = "mode";
    static final String EXTRA_PERMISSIONS = "permissions";

    private LayoutHelper mLayoutHelper = null;
    private Messenger mMessenger = null;
    private int mGrantMode = 0;
    private String[] mPermissions = null;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public OnClickListener getNextHandler() {
        return this.mNextHandler;
    }

    @Override
    public OnClickListener getBackHandler() {
        return this.mBackHandler;
    }

    @Override
    public String[] getRequestedPermission() {
        return this.mPermissions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // check impt params
        try {
            Intent intent = this.getIntent();
            this.mLayoutHelper = intent.getParcelableExtra(EXTRA_LAYOUT_HELPER);
            this.mMessenger = intent.getParcelableExtra(EXTRA_MESSENGER);
            this.mGrantMode = intent.getIntExtra(EXTRA_GRANT_MODE, 0);
        } catch (Exception e) {
            // BE NEVER TOO CAREFUL
        }
        // Without a layout helper there is no UI, and without a messenger there is no way to
        // report back, so the activity cancels. Calling finish() inside onCreate skips onResume,
        // which dereferences mLayoutHelper.
        if (this.mLayoutHelper == null || this.mMessenger == null) {
            this.setResult(RESULT_CANCELED);
            this.finish();
            return;
        }

        // show view
        ArrayList<String> arrayList = this.getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        // toArray fills the presized array in list order. RESULTS and the reported grantResults
        // use the same index order.
        this.mPermissions = new String[arrayList.size()];
        this.mPermissions = arrayList.toArray(this.mPermissions);
        // attach may click next straight away, as SnackbarLayoutHelper does. In that case messages
        // 2 and 4 reach the caller before message 1.
        this.mLayoutHelper.attach(this);
        // shown
        this.notifyCaller(1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.mLayoutHelper.onResume();

        // we may be back from app info activity
        Intent intent = this.getIntent();
        // onPermissionResult and bringActivityToFront set this flag, so the resume that follows a
        // delivered result closes the activity instead of reporting again. If the flag is not set
        // but everything is already granted, for example in system settings, the result is
        // reported with guide mode 0 and request code -1.
        if (intent.getBooleanExtra(EXTRA_BACK_FROM_PERMISSION_RESULT, false)) {
            // we are going back
            this.finish();
        } else if (PermissionManager.getNotGrantedPermissions(this, mPermissions).length == 0) {
            this.onPermissionResult(0, -1);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int[] getBackgroundViewId() {
        return new int[] { R.id.ba };
    }

    final OnClickListener mNextHandler = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // next clicked
            notifyCaller(2);
            doGrantPermission();
        }

    };

    final OnClickListener mBackHandler = new OnClickListener() {

        @Override
        public void onClick(View v) {
            leave();
        }

    };

    final void leave() {
        // cancelled
        this.notifyCaller(3);
        this.finish();
    }

    /**
     * On MIUI this callback is ignored, because the polling started in doGrantPermission reports
     * the result there. Guide mode 1 marks the system dialog path, and the request code is passed
     * on so PermissionManager can record the status.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // for marshmallow
        if (!MiuiCommonHelper.isMiui()) {
            if (permissions.length == 0) {
                PermissionManager.updatePermissionStatusNormal(this, requestCode, permissions, grantResults);
            }
            this.onPermissionResult(1, requestCode);
        }
    }

    final void doGrantPermission() {
        final String[] PERMISSIONS = this.mPermissions;
        // PermissionManager decides how to ask from the group mask of the requested permissions
        // and the grant mode. Its int result goes to the caller as arg1 of message 4 and to the
        // layout helper.
        int mode = PermissionManager.getGroupsMask(this, PERMISSIONS);
        final int result = PermissionManager.requestPermissions(this, this.mGrantMode, mode, PERMISSIONS);
        // grant finished
        this.notifyCaller(4, result);
        this.mLayoutHelper.onGrantResult(result);

        // setup watcher
        if (result == 2 || MiuiCommonHelper.isMiui()) {
            PermissionManager.startPermissionPolling(this, 0, new PermissionPollListener() {

                @Override
                public void onFinished() {
                    RequestPermissionActivity.this.onPermissionResult(result, -1);
                    RequestPermissionActivity.this.bringActivityToFront();
                }

                @Override
                public void onPolled(boolean passed) {
                    RequestPermissionActivity.this.onPermissionResult(result, -1);
                    RequestPermissionActivity.this.bringActivityToFront();
                }

                @Override
                public boolean isPassed() {
                    return false;
                }

            }, PERMISSIONS);
        }
    }

    /**
     * Re-checks every permission with checkSelfPermission instead of trusting the caller's arrays,
     * so each path reports the real state. Example: two permissions with only the first granted
     * give RESULTS {PERMISSION_GRANTED, a non-granted code} and allGranted false.
     */
    final void onPermissionResult(int guideMode, int requestCode) {
        final String[] PERMISSIONS = this.mPermissions;
        final int[] RESULTS = new int[this.mPermissions.length];
        boolean allGranted = true;
        for (int i = 0; i < PERMISSIONS.length; i++) {
            RESULTS[i] = android.support.v4.content.PermissionChecker.checkSelfPermission(this, PERMISSIONS[i]);
            if (RESULTS[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        PermissionManager.updatePermissionStatusNormal(this, requestCode, mPermissions, RESULTS);
        // The helper detaches before the result is sent, so SnackbarLayoutHelper has already
        // hidden its window when the caller gets message 5.
        this.mLayoutHelper.onDetach();

        Message msg = Message.obtain();
        // permission result
        msg.what = 5;
        // These Bundle keys must match the ones WeakCallbackHandler reads for message 5.
        Bundle extra = new Bundle();
        extra.putInt("guide_mode", guideMode);
        extra.putBoolean("all_granted", allGranted);
        extra.putStringArray("permissions", PERMISSIONS);
        extra.putIntArray("grantResult", RESULTS);
        msg.setData(extra);
        this.notifyCaller(msg);

        // finish activity when permission result callback is executed
        Intent cacheIntent = this.getIntent();
        // This only marks the Intent. The activity finishes on its next onResume.
        cacheIntent.putExtra(EXTRA_BACK_FROM_PERMISSION_RESULT, true);
    }

    private void notifyCaller(int msgId) {
        Message msg = Message.obtain();
        msg.what = msgId;
        this.notifyCaller(msg);
    }

    private void notifyCaller(int msgId, int msgArg) {
        Message msg = Message.obtain();
        msg.what = msgId;
        msg.arg1 = msgArg;
        this.notifyCaller(msg);
    }

    /**
     * A RemoteException is printed and dropped, so a failed send does not stop the activity and is
     * not retried.
     */
    private void notifyCaller(Message msg) {
        try {
            this.mMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * bring activity to front when permission check has result
     */
    public void bringActivityToFront() {
        // The back flag is put on the same Intent object that getIntent returns. onResume
        // therefore sees it whether this instance is resumed or a new one is started. NEW_TASK is
        // needed because the Intent is started from the application context.
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(RequestPermissionActivity.EXTRA_BACK_FROM_PERMISSION_RESULT, true);
        MobileDubaApplication.getInstance().startActivity(intent);
    }

}
