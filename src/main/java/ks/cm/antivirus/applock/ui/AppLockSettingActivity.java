/*
 * Runs the app lock settings screen. onCreate binds click listeners to the rows and creates a
 * DeviceAdminManager. Every onResume then re-reads AppLockPrefs to show either the passcode rows
 * or the pattern rows, and to resync the toggles, the uninstall-guard state and the
 * temporary-unlock label. A click either flips a preference and reports the new switch state, or
 * opens a child activity; a password change goes through a chooser dialog whose two entries map to
 * pattern or PIN. The mEnablingDeviceAdmin flag carries a device admin request over to the next
 * onResume.
 */
package ks.cm.antivirus.applock.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alterel.security.util.ColorUtils;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.lockscreen.callback.LockStateCallback;
import ks.cm.antivirus.applock.lockscreen.ui.LockScreenBackgroundHelper;
import ks.cm.antivirus.applock.password.AppLockChangePasswordActivity;
import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.theme.ui.AppLockThemeGridActivity;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.applock.util.LockDataCleaner;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.common.utils.FeatureChecks;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.session.AppLockSessionManager;
import ks.cm.antivirus.utils.ActionManager;
import ks.cm.antivirus.utils.DeviceAdminManager;
import ks.cm.antivirus.view.ScanScreenView;

public class AppLockSettingActivity extends SecuredActivity {
    private static final String TAG = "ApplockSettingActivity";

    /**
     * Request codes that onActivityResult matches to tell a finished password change from a
     * finished permission grant.
     */
    private static final int CHANGE_PATTERN_REQUEST = 1;
    private static final int GRANT_PERMISSION_REQUEST = 2;

    public static final int USE_PATTERN = 1;
    public static final int USE_PIN = 2;
    /**
     * Positions in the password chooser: the t1 row passes 0 and the t2 row passes 1 to
     * goChangePassword.
     */
    private static final int IDX_PASSWORD_PATTERN = 0;
    private static final int IDX_PASSWORD_PIN = 1;

    ToggleButton mHidePatternBtn;
    ToggleButton mRandomKeypadBtn;
    private TextView mCurrentSecureMethod;
    private TextView mCurrentTempUnlockModeText;
    ToggleButton mUninstallGuardBtn;

    private CommonDialog mPasswordChooserDialog = null;

    private ScanScreenView mTitleView;
    private LockStateCallback mFingerprintAgent;
    private ToggleButton mFingerprintBtn;

    /**
     * Runs on the main looper and ignores its messages; here it is only used to post a delayed
     * runnable.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
        }

    };

    DeviceAdminManager mDeviceManager;
    /**
     * Starts from the stored preference and is refreshed at every onResume before
     * updatePasswordAdvOptionState reads it.
     */
    private boolean mUsePasscode = AppLockPrefs.getInstance().hasPasscode();
    /**
     * Set just before requestAdmin. While it is true, onResume keeps the screen verified.
     * updateUninstallGuardBtnState clears it at the next resume, reporting once only when admin
     * is active.
     */
    boolean mEnablingDeviceAdmin = false;

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // back
                case R.id.ay:
                    AppLockSettingActivity.this.finish();
                    break;
                case R.id.n1:
                    handleMenuFingerprintItemClick();
                    break;
                // change password
                case R.id.n6:
                    launchPasswordSettingActivity();
                    break;
                case R.id.n_: {
                    toggleTempUnlock();
                    break;
                }
                case R.id.ne:
                    launchSafeQuestionActivity();
                    break;
                case R.id.nl:
                    launchIntruderSelfieSettingActivity();
                    break;
                case R.id.nv: {
                    // Flips the button first and then stores its new checked value, so the
                    // preference and the toggle always agree; the report passes init=false because
                    // the user made the change.
                    mRandomKeypadBtn.setChecked(!mRandomKeypadBtn.isChecked());
                    AppLockPrefs.getInstance().setUseRandomKeypad(mRandomKeypadBtn.isChecked());
                    reportPasswordAdvState(188, false, mRandomKeypadBtn.isChecked());
                    break;
                }
                case R.id.nr:
                    mHidePatternBtn.setChecked(!mHidePatternBtn.isChecked());
                    AppLockPrefs.getInstance().setInvisiblePatternPath(mHidePatternBtn.isChecked());
                    reportPasswordAdvState(185, false, mHidePatternBtn.isChecked());
                    break;
                case R.id.nz:
                    AppLockReporter.reportAppLock(3, 5, 1);
                    // With admin already active the user is asked to confirm removal; otherwise
                    // admin is requested.
                    if (mDeviceManager != null) {
                        if (mDeviceManager.isAdminActive()) {
                            showDeviceAdministratorDialog();
                        } else {
                            // If the settings package is in the locked list, it is let through
                            // with LockServiceClient.allowTopApp before requestAdmin runs.
                            if (AppLockPrefs.getInstance().getLockedPackageList()
                                    .contains("com.android.settings")) {
                                LockServiceClient.allowTopApp("com.android.settings");
                            }
                            mEnablingDeviceAdmin = true;
                            mDeviceManager.requestAdmin();
                            // ActionManager is notified 250 ms later on the main thread, after
                            // requestAdmin has been started.
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    ActionManager.getInstance().showGuide(1);
                                }
                            }, 250L);
                        }
                    }
                    break;
                case R.id.o7:
                    handleMenuThemeItemClick();
                    break;
                case R.id.o9:
                    goToFeedBack();
                    break;
            }

        }
    };
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Handles the chooser dialog rows: t1 leads to a pattern change (index 0) and t2
                // to a PIN change (index 1).
                case R.id.t1:
                    goChangePassword(0);
                    break;
                case R.id.t2:
                    goChangePassword(1);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bp);

        AppLockSessionManager.getInstance().setListener(null);

        // initView must run first, because initData calls updateTempUnlockState, which writes into
        // the TextView that initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        mTitleView.setBackgroundColors(LockScreenBackgroundHelper.getStartColor(),
                LockScreenBackgroundHelper.getEndColor());
        // Runs before super.onResume, so the verified flag is already set when the base class
        // resumes.
        if (mEnablingDeviceAdmin) {
            // if user enables Device Admin, just remain verified
            GlobalPref.getInstance().setCmsPatternVerified(true);
        }
        super.onResume();
        mUsePasscode = AppLockPrefs.getInstance().hasPasscode();
        // In passcode mode, the nr row (invisible pattern toggle) and nu are hidden, and the nv
        // row (random keypad toggle) and ny are shown; pattern mode does the reverse. The method
        // label is i2 or ls.
        if (mUsePasscode) {
            findViewById(R.id.nr).setVisibility(View.GONE);
            findViewById(R.id.nu).setVisibility(View.GONE);
            mCurrentSecureMethod.setText(R.string.i2);
            findViewById(R.id.nv).setVisibility(View.VISIBLE);
            findViewById(R.id.ny).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.nr).setVisibility(View.VISIBLE);
            findViewById(R.id.nu).setVisibility(View.VISIBLE);
            mCurrentSecureMethod.setText(R.string.ls);
            findViewById(R.id.nv).setVisibility(View.GONE);
            findViewById(R.id.ny).setVisibility(View.GONE);
        }

        // The o4 view is shown only while the default passcode is still in use.
        if (AppLockPrefs.getInstance().isUsingDefaultPasscode()) {
            findViewById(R.id.o4).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.o4).setVisibility(View.GONE);
        }

        // These refreshers rely on the views bound in initView and on mDeviceManager from
        // initData, so they run only after onCreate.
        updatePasswordAdvOptionState();
        updateUninstallGuardBtnState();
        updateTempUnlockState();
        initFingerprintView();
        updateFingerprintState();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.pm);
    }

    @Override
    protected boolean remainVerifiedWhenBack() {
        // when back pressed, just remain verified
        return true;
    }

    private void initView() {
        mTitleView = (ScanScreenView) findViewById(R.id.gs);
        mTitleView.initStyle();
        mTitleView.setBackgroundColor(getResources().getColor(ColorUtils.getThemeColorResId()));

        findViewById(R.id.ay).setOnClickListener(mClickListener);

        findViewById(R.id.n6).setOnClickListener(mClickListener);
        View safeQuestion = findViewById(R.id.ne);
        View safeQuestionDivider = findViewById(R.id.nh);
        // The safe question row and its divider appear only once a safe question exists, and the
        // listener is removed while the row is hidden. The null checks let a layout leave either
        // view out.
        if (AppLockPrefs.getInstance().isSafeQuestionSet()) {
            if (safeQuestion != null) {
                safeQuestion.setVisibility(View.VISIBLE);
                safeQuestion.setOnClickListener(mClickListener);
            }
            if (safeQuestionDivider != null) {
                safeQuestionDivider.setVisibility(View.VISIBLE);
            }
        } else {
            if (safeQuestion != null) {
                safeQuestion.setVisibility(View.GONE);
                safeQuestion.setOnClickListener(null);
            }
            if (safeQuestionDivider != null) {
                safeQuestionDivider.setVisibility(View.GONE);
            }
        }

        // Above API 19, or when FeatureChecks.isRestricted is true, nz and o6 are hidden and nz
        // gets no listener, so the device admin branch can only be reached on API 19 or lower.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT || FeatureChecks.isRestricted()) {
            findViewById(R.id.nz).setVisibility(View.GONE);
            findViewById(R.id.o6).setVisibility(View.GONE);
        } else {
            findViewById(R.id.nz).setOnClickListener(mClickListener);
        }

        findViewById(R.id.nl).setOnClickListener(mClickListener);
        findViewById(R.id.nr).setOnClickListener(mClickListener);
        findViewById(R.id.nv).setOnClickListener(mClickListener);
        findViewById(R.id.n_).setOnClickListener(mClickListener);
        findViewById(R.id.o7).setOnClickListener(mClickListener);
        findViewById(R.id.o9).setOnClickListener(mClickListener);

        mUninstallGuardBtn = (ToggleButton) findViewById(R.id.o1);
        mHidePatternBtn = (ToggleButton) findViewById(R.id.ns);
        mRandomKeypadBtn = (ToggleButton) findViewById(R.id.nw);

        mCurrentTempUnlockModeText = (TextView) findViewById(R.id.nc);

        mCurrentSecureMethod = (TextView) findViewById(R.id.n8);
    }

    private void initData() {
        mDeviceManager = new DeviceAdminManager(this);
        updateTempUnlockState();
    }

    /**
     * Pulls both toggle states from prefs and reports them as initial states (init=true), using
     * scene 188 in passcode mode and 185 otherwise.
     */
    private void updatePasswordAdvOptionState() {
        mHidePatternBtn.setChecked(AppLockPrefs.getInstance().isInvisiblePatternPath());
        mRandomKeypadBtn.setChecked(AppLockPrefs.getInstance().getUseRandomKeypad());
        if (mUsePasscode) {
            reportPasswordAdvState(188, true, mRandomKeypadBtn.isChecked());
        } else {
            reportPasswordAdvState(185, true, mHidePatternBtn.isChecked());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A password change that comes back canceled with the "canceled" extra set to true calls
        // this class's onPause directly, which clears the fingerprint red-hint flag and closes the
        // chooser dialog.
        if (requestCode == CHANGE_PATTERN_REQUEST && resultCode == RESULT_CANCELED && data != null
                && data.getBooleanExtra("canceled", false)) {
            onPause();
        }
        // If permissions were granted, intruder selfie is switched on, its experience dialog is
        // flagged, and the launch is retried now that the permissions exist; result 101 only keeps
        // the screen verified.
        if (requestCode == GRANT_PERMISSION_REQUEST) {
            if (resultCode == RESULT_OK) {
                setRemainVerify();
                AppLockPrefs.getInstance().setIntruderSelfie(true);
                AppLockPrefs.getInstance().setIntruderSelfieExperienceDialogNeedToShow(true);

                launchIntruderSelfieSettingActivity();
            } else if (resultCode == 101) {
                setRemainVerify();
            }
        }
    }

    /**
     * confirm uninstall service
     */
    final void showDeviceAdministratorDialog() {
        // The positive button removes device admin and unchecks the toggle at once; the stored
        // uninstall-guard preference is rewritten on the next onResume by
        // updateUninstallGuardBtnState.
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogStyle(4);
        dialog.setTitleRes(R.string.g_);
        dialog.setContentText(R.string.f0);
        dialog.setButtonLayout(1);
        dialog.setPositiveButton(R.string.eq, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mDeviceManager != null) {
                    mDeviceManager.removeDeviceAdmin();
                    if (mUninstallGuardBtn != null) {
                        mUninstallGuardBtn.setChecked(false);
                    }
                }
            }
        }, 1);
        dialog.setNegativeButton(R.string.nm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, 0);
        dialog.show();
    }

    private void updateUninstallGuardBtnState() {
        // The preference is derived from the real admin state at every resume, overwriting
        // whatever was stored, so turning admin off outside this screen is picked up here.
        if (mDeviceManager != null && mDeviceManager.isAdminActive()) {
            AppLockPrefs.getInstance().setUninstallGuardEnabled(true);
            mUninstallGuardBtn.setChecked(true);
            if (mEnablingDeviceAdmin) {
                mEnablingDeviceAdmin = false;
                AppLockReporter.reportAppLock(3, 7, 1);
            }
        } else {
            AppLockPrefs.getInstance().setUninstallGuardEnabled(false);
            mUninstallGuardBtn.setChecked(false);
            mEnablingDeviceAdmin = false;
        }
    }

    private void updateTempUnlockState() {
        mCurrentTempUnlockModeText.setText(getCurrentTempUnlockModeTextResId());
    }

    final void toggleTempUnlock() {
        Intent intent = new Intent(this, AppLockLockSettingActivity.class);
        startActivityWithoutCheck(intent);
    }

    private int getCurrentTempUnlockModeTextResId() {
        // Global lock mode 1 maps to gr and 2 maps to gp; any other value, including unset ones,
        // falls back to i5.
        int type = AppLockPrefs.getInstance().getGlobalLockMode();
        if (type == 1) {
            return R.string.gr;
        } else if (type == 2) {
            return R.string.gp;
        } else {
            return R.string.i5;
        }
    }

    /**
     * Does nothing when no dialog exists. Dropping the reference makes the next
     * launchPasswordSettingActivity build a fresh dialog.
     */
    private void closePasswordChooserDialog() {
        if (mPasswordChooserDialog != null) {
            if (mPasswordChooserDialog.isShowing()) {
                mPasswordChooserDialog.dismiss();
            }
            mPasswordChooserDialog = null;
        }
    }

    final void launchPasswordSettingActivity() {
        // Closes any earlier chooser first, so at most one dialog is tracked and shown.
        closePasswordChooserDialog();
        mPasswordChooserDialog = AppLockHelper.createDialog(this, mOnClickListener);
        mPasswordChooserDialog.show();
    }

    /**
     * Example: tapping t2 gives selectIdx 1, which sends implementation 2; t1 gives 0, which sends
     * 1; any other index also sends 1.
     */
    final void goChangePassword(int selectIdx) {
        Intent intent = new Intent(this, AppLockChangePasswordActivity.class);
        if (selectIdx == IDX_PASSWORD_PIN) {
            intent.putExtra("extra_password_implementation", 2);
        } else {
            intent.putExtra("extra_password_implementation", 1);
        }
        intent.putExtra("extra_hide_subtitle", false);
        // Started for a result so onActivityResult can react to a cancel. The chooser is closed
        // only after the launch.
        startActivityForResultWithoutCheck(intent, CHANGE_PATTERN_REQUEST);

        closePasswordChooserDialog();
    }

    /**
     * Intruder Selfie
     */
    final void launchIntruderSelfieSettingActivity() {
        // Asks for camera and storage permissions through RuntimePermissionGuideActivity. When
        // createIntentWhenNeeded returns null, nothing is started; when permissions are granted,
        // the result comes back under GRANT_PERMISSION_REQUEST.
        Intent intent = RuntimePermissionGuideActivity.createIntentWhenNeeded(this,
                getString(R.string.kv), getString(R.string.j),
                R.layout.m, AppLockStateReporter.class,
                null,
                Pair.create(Manifest.permission.CAMERA, getString(R.string.k)),
                Pair.create(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.n)),
                Pair.create(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.n)));
        if (intent != null) {
            startActivityForResult(intent, GRANT_PERMISSION_REQUEST);
        }
    }

    /**
     * Safe question setting
     */
    final void launchSafeQuestionActivity() {
        Intent safeQuestion = new Intent(this, AppLockSafeQuestionActivity.class);
        safeQuestion.putExtra("page_from_setting", true);
        startActivityWithoutCheck(safeQuestion);
    }

    final void handleMenuThemeItemClick() {
        launchChangeTheme();
    }

    private void launchChangeTheme() {
        Intent intent = AppLockThemeGridActivity.createIntentForSettingsEntry(MobileDubaApplication
                .getInstance());
        startActivityWithoutCheck(intent);
    }

    final void reportPasswordAdvState(int scene, boolean init, boolean toggleState) {
        // init is sent as the string "1" or "2", and the toggle state as 1 for on or 2 for off;
        // scene is passed through unchanged.
        AppLockReporter.reportAppLockTyped(3, scene, init ? "1" : "2", toggleState ? 1 : 2, 1);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clears the red-hint preference that showFingerprintRedHint reads, so once this screen
        // has been left the hint stays hidden until the flag is set again.
        AppLockPrefs.getInstance().setFpSettingRedHint(false);

        closePasswordChooserDialog();
    }

    /* for fingerprint */

    @Override
    public int[] getBackgroundViewId() {
        // Only the title view gs is reported as a background view to the base class.
        return new int[] {
            R.id.gs
        };
    }

    private void initFingerprintView() {
    }

    private void showFingerprintRedHint() {
        findViewById(R.id.n4).setVisibility(
                AppLockPrefs.getInstance().isFpSettingRedHint() ? View.VISIBLE : View.GONE);
    }

    private void updateFingerprintState() {
    }

    final void handleMenuFingerprintItemClick() {
    }

    final void goToFeedBack() {
        LockDataCleaner.cleanUp();
    }
}
