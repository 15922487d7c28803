/*
 * Activity that asks for the App Lock password and routes the user onward. onCreate registers the
 * verify broadcast receiver and parses the launch extras into fields. It then hands the intent,
 * the VerifyMode and mOnHostViewListener to AppLockCheckPasswordHostLayout, so parseIntent must
 * run before initView. The layout reports outcomes back: a correct password leads to goNext, a
 * forgotten one to the safe-question, OAuth or ConfirmCredentialsTask flows, and back to the
 * cancel path. setResultData and finish share mResultCode, and mFinishOnPause decides whether
 * leaving the screen ends it.
 */
package ks.cm.antivirus.applock.password;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alterel.launcher.ActivityLauncher;
import com.alterel.security.util.DimenUtils;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.ConfirmCallback;
import ks.cm.antivirus.applock.ConfirmCredentialsTask;
import ks.cm.antivirus.applock.main.ui.AppLockActivity;
import ks.cm.antivirus.applock.report.AppLockForgotReport;
import ks.cm.antivirus.applock.ui.AppLockOAuthActivity;
import ks.cm.antivirus.applock.ui.AppLockPromotionReport;
import ks.cm.antivirus.applock.ui.AppLockSafeQuestionActivity;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.applock.util.AppLogger;
import ks.cm.antivirus.applock.widget.AppLockWidgetProviderControl;
import ks.cm.antivirus.cmsgesture.ui.SavePatternActivity;
import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.common.utils.ViewInflater;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.session.AppLockSessionManager;
import ks.cm.antivirus.scan.ScanMainActivity;

public class AppLockCheckPasswordHostActivity extends KsBaseActivity {

    private static final String TAG = "AppLockCheckPasswordHostActivity";

    AppLockCheckPasswordHostLayout mHostLayout;

    public static final String EXTRA_DEFAULT_MAIN_TITLE = "extra_main_title";
    public static final String EXTRA_DEFAULT_SUBTITLE = "extra_subtitle";
    public static final String EXTRA_INTENT = "extra_intent";
    public static final String EXTRA_CANCEL_INTENT = "extra_cancel_intent";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_BACK_TO_MAIN = "extra_back_to_main";
    public static final String EXTRA_FROM_WIDGET = "extra_from_widget";
    public static final String EXTRA_USE_VAULT_PASSWORD = "use_vault_password";
    public static final String EXTRA_PASSWORD_IMPLENTATION = "extra_password_implementation";
    public static final String EXTRA_LAUNCH_AS_ADVANCED_PROTECTION_GUARD = "launch_mode_advanced_protection_guard";
    public static final String EXTRA_LAUNCH_AS_APPLOCK_GUARD = "launch_mode_app_lock_guard";
    public static final String EXTRA_LAUNCH_AS_APPLOCK_ENTRANCE_GUARD = "launch_mode_app_lock_entrance_guard";
    public static final String EXTRA_LAUNCH_NEXT_ACTIVITY_WITH_SLIDE_ANIM = "launch_nex_activity_with_slide_anim";
    public static final String EXTRA_RESET_PATTERN_PASSWORD = "resetPatternPassword";
    /**
     * Sentinel result code for a screen left without verifying. finish() reacts to it by launching
     * mCancelIntent and replacing the result with RESULT_CANCELED.
     */
    private static final int RESULT_CODE_NOT_FINISH = 4096;

    /**
     * Target opened once verification succeeds. It is null when the launch intent has no
     * EXTRA_INTENT, and goNext then only returns RESULT_OK.
     */
    Intent mNextIntent = null;

    private Intent mCancelIntent = null;
    /**
     * Last code passed to setResultData, cached because finish() must read it back. Guarded by the
     * activity's monitor in both places.
     */
    private int mResultCode = 0;

    String mTitle = null;
    boolean mBackToMain = false;
    private boolean mFromWidget = false;
    boolean mUseVaultPassword = false;
    boolean mIsLaunchFromAppLock = false;
    /**
     * When true, onPause finishes the activity. Flows that open another screen and expect to come
     * back clear it first, so the pause they cause does not end this one.
     */
    private boolean mFinishOnPause = false;
    boolean mLaunchAsAdvancedProtectionGuard = false;
    /**
     * Set from onNewIntent and consumed on the next onResume, together with the global reset flag.
     */
    private boolean mResetPatternPassword = false;

    private CommonDialog mChangePasswordDialog = null;

    /**
     * Posts delayed work on the main thread: the 250 ms failure dialog and the 10 ms finish after
     * a reset.
     */
    Handler mHandler = new Handler();

    private static final int MSG_FINISH_ACTIVITY = 1;
    private VerifyMode mImpl;
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the App Lock session before anything is shown; the null argument is passed
        // through unchanged.
        AppLockSessionManager.getInstance().reset(null);

        // Registered before the layout exists, so a verify broadcast can arrive as soon as the
        // activity is created.
        registerReceiver();

        setContentView(R.layout.ax);
        initData();
        initView();
    }

    private void initView() {
        // The host layout needs the intent, the verify mode and the listener, so initData has to
        // have run already.
        mHostLayout = (AppLockCheckPasswordHostLayout) findViewById(R.id.i0);
        mHostLayout.setup(mIntent, mImpl, mOnHostViewListener);
        applyFitSystemWindow();
    }

    private void initData() {
        mIntent = getIntent();
        parseIntent();
        // The preload runs only when the next screen's class name contains AppLockActivity's full
        // name. For example, a component named "...main.ui.AppLockActivity" starts the background
        // load, while a null component or any other class skips it.
        if (mNextIntent != null) {
            ComponentName componentName = mNextIntent.getComponent();
            if (componentName != null) {
                if (componentName.getClassName().contains(AppLockActivity.class.getName())) {
                    asyncPreLoadAppList();
                }
            }
        }
    }

    /**
     * Preloads the installed app list in the background.
     */
    private void asyncPreLoadAppList() {
        // A failure to start the loader thread is swallowed, so the preload is best effort and
        // never blocks the password screen.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BaseAppListDataLoader.init(getApplicationContext());
                    BaseAppListDataLoader.getInstance().getInstalledAppsByGroup(true);
                }
            }, "CheckPassword:asyncPreLoadAppList").start();
        } catch (final Exception ignored) {
        }
    }

    @SuppressWarnings("deprecation")
    private void parseIntent() {
        if (mIntent != null) {
            if (mIntent.hasExtra(EXTRA_INTENT)) {
                // Read only when present, so mNextIntent stays null for launches without a target.
                mNextIntent = mIntent.getParcelableExtra(EXTRA_INTENT);
            } else {
                mNextIntent = null;
            }
            mCancelIntent = mIntent.getParcelableExtra(EXTRA_CANCEL_INTENT);
            mIsLaunchFromAppLock = mIntent.getBooleanExtra("launch_from_applock", false);
            mTitle = mIntent.getStringExtra(EXTRA_TITLE);
            mBackToMain = mIntent.getBooleanExtra(EXTRA_BACK_TO_MAIN, false);
            mFromWidget = mIntent.getBooleanExtra(EXTRA_FROM_WIDGET, false);
            mLaunchAsAdvancedProtectionGuard = mIntent.getBooleanExtra(EXTRA_LAUNCH_AS_ADVANCED_PROTECTION_GUARD, false);
            mUseVaultPassword = mIntent.getBooleanExtra(EXTRA_USE_VAULT_PASSWORD, false);
            // The extra carries an enum ordinal. A missing extra gives 0, the first VerifyMode
            // constant, and an ordinal outside values() throws ArrayIndexOutOfBoundsException.
            final int ordinalOfImpl = mIntent.getIntExtra(EXTRA_PASSWORD_IMPLENTATION, 0);
            mImpl = VerifyMode.values()[ordinalOfImpl];
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent() != null) {
            // Re-read on each resume from getIntent(). Because onNewIntent does not call
            // setIntent, this value always comes from the original launch intent.
            mFinishOnPause = getIntent().getBooleanExtra("finish_on_pause", false);
        }
        // The entry view is reset on every resume, so input left when the screen was paused is not
        // kept.
        mHostLayout.reset();
        boolean resetPatternPassword = GlobalPref.getInstance().isResetPatternPassword();
        // The global pref and the field set by onNewIntent are cleared before the dialog so it
        // triggers only once.
        if (mResetPatternPassword || resetPatternPassword) {
            mResetPatternPassword = false;
            GlobalPref.getInstance().setResetPatternPassword(false);
            showResetPatternPasswordDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent that carries the extra changes the flag. Other new intents leave a
        // pending request untouched until onResume consumes it.
        if (intent != null && intent.hasExtra(EXTRA_RESET_PATTERN_PASSWORD)) {
            mResetPatternPassword = intent.getBooleanExtra(EXTRA_RESET_PATTERN_PASSWORD, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHostLayout.onPause();
        if (mFinishOnPause) {
            finish();
        }
    }

    /**
     * Cache and set result data.
     *
     * @param resultData the resultData to set
     */
    final synchronized void setResultData(final int resultData) {
        // Synchronized with finish() so the code cached here is the one finish() checks against
        // RESULT_CODE_NOT_FINISH.
        mResultCode = resultData;
        setResult(mResultCode);
    }

    @Override
    public void finish() {
        synchronized (this) {
            // Only the "not finished" result launches the cancel target. Nulling mCancelIntent
            // makes a repeated finish() launch it at most once, and the result is rewritten so the
            // caller sees RESULT_CANCELED rather than 4096.
            if (mResultCode == RESULT_CODE_NOT_FINISH) {
                if (mCancelIntent != null) {
                    ActivityLauncher.startActivitySafely(this, mCancelIntent);
                    mCancelIntent = null;
                }
                setResult(RESULT_CANCELED);
            }
        }
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Unregistering can throw if the receiver is not registered, and that exception is ignored
        // so destruction always completes.
        try {
            unregisterReceiver(mCheckReceiver);
        } catch (final Exception ignored) {
        }
        // Cancels any credential check still running, so its callback does not act on a destroyed
        // activity.
        if (mConfirmCredentialsTask != null) {
            mConfirmCredentialsTask.cancel(true);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // 99 is the request used by startConfirmApplockCredentials: a confirmed safe question
            // or OAuth login leads to the password change screen.
            case 99:
                onAppLockResetPassword();
                break;
            case 12:
            // 15 is the change-password request started by handleCredentialSuccessOnPasscode; 12
            // is handled the same way, and both continue as if the password had been entered.
            case 15:
                goNext();
                break;
            case 14:
                handleCredentialResult(data);
                break;
            default:
                break;
            }
        } else {
            // Any result other than RESULT_OK, whatever the request code, files the same
            // forgot-password report.
            new AppLockForgotReport(AppLockForgotReport.ACTIVITY_1, AppLockForgotReport.CLICK_2, AppLockForgotReport.OPERATION_2, AppLockForgotReport.STATE_1).report();
        }
    }

    private void handleCredentialResult(final Intent data) {
    }

    private void handleCredentialSuccessOnPattern() {
        // After a credential check, a guard launch only returns RESULT_OK to its caller. Otherwise
        // the user goes on to SavePatternActivity when not launched from App Lock, or to
        // AppLockChangePasswordActivity when launched from it, carrying the title and next intent.
        if (!mLaunchAsAdvancedProtectionGuard) {
            if (!mIsLaunchFromAppLock) {
                final Intent intent = new Intent(this, SavePatternActivity.class);
                intent.putExtra("launch_mode", 2);
                intent.putExtra("title", mTitle);
                intent.putExtra("intent", mNextIntent);
                ActivityStarter.startActivitySafely(this, intent);
                finish();
            } else {
                final Intent intent = new Intent(this, AppLockChangePasswordActivity.class);
                intent.putExtra("label", mTitle);
                intent.putExtra("intent", mNextIntent);
                intent.putExtra("set_vault_password", mUseVaultPassword);
                ActivityStarter.startActivitySafely(this, intent);
                finish();
            }
        } else {
            setResultData(RESULT_OK);
            finish();
        }
    }

    private void handleCredentialSuccessOnPasscode() {
        if (!mLaunchAsAdvancedProtectionGuard) {
            GlobalPref.getInstance().setCmsPatternVerified(true);
            // Cleared because startActivityForResult pauses this activity. It must stay alive to
            // receive request 15 and then run goNext.
            mFinishOnPause = false;
            final Intent intent = new Intent(this, AppLockChangePasswordActivity.class);
            intent.putExtra("label", mTitle);
            intent.putExtra("intent", mNextIntent);
            intent.putExtra("prompt_result", false);
            intent.putExtra("set_vault_password", mUseVaultPassword);
            intent.putExtra("extra_requset_by_reset_password", true);
            startActivityForResult(intent, 15);
        } else {
            setResultData(RESULT_OK);
            finish();
        }
    }

    /**
     * Answers the "ks.cm.check_verify" broadcast with a dialog whose positive button returns
     * RESULT_OK and closes the screen. That lets another part of the app end the check from
     * outside.
     */
    private BroadcastReceiver mCheckReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            CommonDialog dialog = new CommonDialog(AppLockCheckPasswordHostActivity.this);
            dialog.setStyle(4);
            dialog.setTitle(R.string.f6);
            dialog.setMessage(R.string.md);
            dialog.hideTitle();
            dialog.setPositiveButton(R.string.a9q, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppLockCheckPasswordHostActivity.this.setResultData(RESULT_OK);
                    finish();
                }
            }, 1);
            dialog.show();
        }
    };

    /**
     * RECEIVER_NOT_EXPORTED only exists from API 33. With the flag, only broadcasts sent from
     * inside this app are delivered; older versions take only senders holding this app's
     * signature permission.
     */
    private void registerReceiver() {
        final IntentFilter intentFilter = new IntentFilter("ks.cm.check_verify");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mCheckReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mCheckReceiver, intentFilter,
                    "com.cmsecurity.notimanager.permission.CHECK_VERIFY", null);
        }
    }

    CommonDialog mDialog;

    private void showResetPatternPasswordDialog() {
        // Any earlier reset dialog still on screen is dismissed, so mDialog always refers to the
        // one dialog shown.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new CommonDialog(this);
        mDialog.setStyle(4);
        mDialog.hideTitle();
        // Not cancelable, so the dialog can only be closed by its button.
        mDialog.setCancelable(false);
        mDialog.setTitle(R.string.f6);
        mDialog.setMessage(R.string.g4);
        mDialog.setPositiveButton(R.string.a9q, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }, 1);
        mDialog.show();
    }

    final void goNext() {
        // A launch from the widget treats success as turning App Lock off. It stores the widget as
        // disabled, reports it, shows a toast when makeToast returns one, and broadcasts to the
        // widget provider so it can refresh.
        if (mFromWidget) {
            AppLogger.log(TAG + " (Widget) Set AppLock Disabled");
            AppLockPrefs.getInstance().setWidgetEnabled(false);
            AppLockReporter.reportWidget(4, 1);
            final Toast toast = AppLockWidgetProviderControl.makeToast(this, getString(R.string.hc));
            if (toast != null) {
                toast.show();
            }
            final Intent intent = new Intent(this, AppLockWidgetProviderControl.class);
            intent.setAction("");
            sendBroadcast(intent);
            finish();
        } else {
            // The verified flag is stored before the next screen starts, so that screen can see
            // verification already passed.
            GlobalPref.getInstance().setCmsPatternVerified(true);
            if (mNextIntent != null) {
                startActivity(mNextIntent);
                setResultData(RESULT_OK);
                finish();
                // The slide transition is read from the forwarded intent and applied right after
                // startActivity and finish, the point where overridePendingTransition takes
                // effect.
                if (mNextIntent.getBooleanExtra(EXTRA_LAUNCH_NEXT_ACTIVITY_WITH_SLIDE_ANIM, false)) {
                    overridePendingTransition(R.anim.z, R.anim.b);
                }
            } else {
                setResultData(RESULT_OK);
                finish();
            }
        }
    }

    private void showResetPatternByReloginDialog() {
        final CommonDialog dialog1 = new CommonDialog(this);
        dialog1.setStyle(4);
        dialog1.setTitle(R.string.bu);
        dialog1.setMessage(R.string.bt);
        dialog1.setButtonCount(1);
        dialog1.setPositiveButton(R.string.bs, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
            }
        }, 0);
        dialog1.setNegativeButton(R.string.nm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                dialog1.dismiss();
            }
        }, 0);
        dialog1.show();
    }

    private void showFailForNotThisAccountDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setStyle(4);
        dialog.setTitle(R.string.bx);
        dialog.setMessage(R.string.bw);
        dialog.setButtonCount(1);
        dialog.setPositiveButton(R.string.bv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        }, 1);
        dialog.setNegativeButton(R.string.nm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                dialog.dismiss();
            }
        }, 0);
        dialog.show();
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        boolean result = true;

        switch (keyCode) {
        // Back is consumed here without calling super. This method records RESULT_CODE_NOT_FINISH
        // so that a later finish() takes the cancel path, and optionally opens the main screen
        // first.
        case KeyEvent.KEYCODE_BACK:
            if (mBackToMain) {
                backToMain();
            }
            // mFrequency counts back presses in a burst. Only the first press schedules
            // MSG_FINISH_ACTIVITY, which resets the count 500 ms later; three quick presses give
            // 3, then 0 after the delay.
            if (mFrequency == 0) {
                mDelayFinishHandler.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, 500);
            }

            setResultData(RESULT_CODE_NOT_FINISH);
            mFrequency++;
            break;

        default:
            result = super.onKeyUp(keyCode, event);
            break;
        }

        return result;
    }

    int mFrequency = 0;

    /**
     * Its only case resets the back-press counter. The message is sent solely from onKeyUp.
     */
    private Handler mDelayFinishHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            case MSG_FINISH_ACTIVITY:
                mFrequency = 0;
                break;
            }
            super.handleMessage(msg);
        }
    };

    final void backToMain() {
        final Intent intent = new Intent(this, ScanMainActivity.class);
        // Opens ScanMainActivity with CLEAR_TASK and CLEAR_TOP. Callers still finish or set the
        // result of this activity themselves.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    final void startCMBAuthenticationFlow() {
        // Only clears mFinishOnPause, so a later pause does not finish this activity.
        mFinishOnPause = false;
    }

    final void startConfirmApplockCredentials() {
        Intent intent;
        // With a safe question set, the user answers it in reset mode; otherwise the OAuth screen
        // is used. Both are started for result under request 99, which onActivityResult maps to
        // onAppLockResetPassword.
        if (AppLockPrefs.getInstance().isSafeQuestionSet()) {
            intent = new Intent(this, AppLockSafeQuestionActivity.class);
            intent.putExtra("password_reset", true);
            intent.putExtra("start_for_result", true);
        } else {
            intent = new Intent(this, AppLockOAuthActivity.class);
            intent.putExtra("start_for_result", true);
        }
        startActivityForResult(intent, 99);
    }

    final void showConfirmCredentialsDialog() {
        // With a safe question set, no dialog is shown and the flow goes straight to
        // startConfirmApplockCredentials.
        if (AppLockPrefs.getInstance().isSafeQuestionSet()) {
            startConfirmApplockCredentials();
            return;
        }
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setStyle(4);
        dialog.setTitle(R.string.f6);
        int buttonTxtId = 0;
        // Message and button text depend on shouldConfirmCredentials. The click handler asks again
        // rather than reusing this answer, so the action follows the state at click time.
        if (ConfirmCredentialsTask.shouldConfirmCredentials()) {
            buttonTxtId = R.string.pq;
            dialog.setMessage(R.string.et);
        } else {
            buttonTxtId = R.string.a9q;
            dialog.setMessage(R.string.by);
        }
        dialog.setButtonCount(1);
        dialog.setPositiveButton(buttonTxtId, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConfirmCredentialsTask.shouldConfirmCredentials()) {
                    // The task is kept in a field so onDestroy can cancel it and the callback can
                    // tell that it is still current.
                    mConfirmCredentialsTask = new ConfirmCredentialsTask(AppLockCheckPasswordHostActivity.this, mConfirmCredentialsTaskCallback);
                    mConfirmCredentialsTask.execute();
                } else {
                    startCMBAuthenticationFlow();
                }
                dialog.dismiss();
            }
        }, 1);
        dialog.setNegativeButton(R.string.nm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        }, 0);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                // Cancelling the dialog clears mFinishOnPause, the same as
                // startCMBAuthenticationFlow.
                mFinishOnPause = false;
            }
        });
        dialog.show();
    }

    final void confirmCredentialsByEmail() {
        ViewInflater.showMessage(this, getResources().getString(R.string.a_q), getResources().getString(R.string.a_p));
    }

    ConfirmCallback mConfirmCredentialsTaskCallback = new ConfirmCallback() {
        @Override
        public void onResult(final int result) {
            // A result that arrives after the task field was cleared is ignored. Because the field
            // is nulled at the end of every handled result, each task is acted on at most once.
            if (mConfirmCredentialsTask != null) {
                // Result 1 means success, -1 shows the failure dialog after 250 ms, -5 reports
                // that there is no network, and -3 falls back to e-mail confirmation. Any other
                // value only cleans up the task.
                if (1 == result) {
                    // The host layout is stopped before leaving. A non-guard launch finishes and
                    // then opens the pattern or change-password screen, chosen as in
                    // handleCredentialSuccessOnPattern; a guard launch just returns RESULT_OK.
                    mHostLayout.onStop();
                    if (!mLaunchAsAdvancedProtectionGuard) {
                        finish();
                        Intent intent;
                        if (!mIsLaunchFromAppLock) {
                            intent = new Intent(AppLockCheckPasswordHostActivity.this, SavePatternActivity.class);
                            intent.putExtra("launch_mode", 2);
                            intent.putExtra("title", mTitle);
                            intent.putExtra("intent", mNextIntent);
                        } else {
                            intent = new Intent(AppLockCheckPasswordHostActivity.this, AppLockChangePasswordActivity.class);
                            intent.putExtra("intent", mNextIntent);
                            intent.putExtra("label", mTitle);
                            intent.putExtra("set_vault_password", mUseVaultPassword);
                        }
                        ActivityStarter.startActivitySafely(AppLockCheckPasswordHostActivity.this, intent);
                    } else {
                        setResultData(RESULT_OK);
                        finish();
                    }

                } else if (result == -1) {
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            showConfirmCredentialsFailedDialog();
                        }
                    }, 250);
                } else if (result == -5) {
                    showNoNetworkToConfirmCredentialsDialog();
                } else if (result == -3) {
                    confirmCredentialsByEmail();
                }
                // Checked again because the branches above may have finished the activity, and
                // onDestroy could already have cancelled the task.
                if (mConfirmCredentialsTask != null) {
                    mConfirmCredentialsTask.cancel(true);
                    mConfirmCredentialsTask = null;
                }
            }
        }
    };

    private PasscodeCheckListener mOnHostViewListener = new PasscodeCheckListener() {
        @Override
        public void onPasswordCorrect() {
            goNext();
        }

        @Override
        public void onSwitchMethod() {
            // 5 is a distinct result that tells the caller the user asked for another verification
            // method.
            setResultData(5);
            finish();
        }

        @Override
        public void onForgotPassword() {
            showConfirmCredentialsDialog();
        }

        @Override
        public void onForgotPasswordNoNetwork() {
            showNoNetworkToConfirmCredentialsDialog();
        }

        @Override
        public void onBackClick() {
            if (mBackToMain) {
                backToMain();
            }
            // The layout's back button takes the same cancel path as the back key but also
            // finishes at once, so mCancelIntent is launched and the caller receives
            // RESULT_CANCELED.
            setResultData(RESULT_CODE_NOT_FINISH);
            finish();
        }
    };

    ConfirmCredentialsTask mConfirmCredentialsTask = null;

    final void showNoNetworkToConfirmCredentialsDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setStyle(4);
        dialog.setTitle(R.string.f6);
        dialog.setMessage(R.string.f4);
        dialog.hideTitle();
        dialog.setPositiveButton(R.string.a9q, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        }, 1);
        dialog.show();
    }

    final void showConfirmCredentialsFailedDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setStyle(4);
        dialog.setContentVisibility(View.GONE);
        try {
            // The failure message is a string resource parsed as HTML. If that parsing throws, it
            // is shown as plain text instead.
            dialog.setMessageText((Html.fromHtml(getString(R.string.eu))));
        } catch (final Exception e) {
            dialog.setMessage(R.string.eu);
        }
        dialog.setButtonCount(1);
        dialog.setPositiveButton(R.string.d0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        }, 1);
        dialog.setNegativeButton(R.string.nm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        }, 0);
        dialog.show();
    }

    private void onAppLockResetPassword() {
        // Reached after the safe question or OAuth check passed, so the user is marked verified
        // before choosing a new password.
        GlobalPref.getInstance().setCmsPatternVerified(true);
        final Intent intent = new Intent(this, AppLockChangePasswordActivity.class);
        intent.putExtra("label", mTitle);
        intent.putExtra("intent", mNextIntent);
        intent.putExtra("from_mode", 0);
        ActivityStarter.startActivitySafely(this, intent);
        // The finish is posted 10 ms later rather than called at once, so the change-password
        // activity is started before this one closes.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        }, 10);
    }

    /**
     * To indicate if this Activity start from Anti theft module.
     */
    private boolean isFromAntiTheft() {
        // The check is true only when the title extra equals the R.string.pl text exactly. A
        // missing title gives false.
        boolean bReturn = false;
        if (mIntent != null) {
            String title = mIntent.getStringExtra(EXTRA_TITLE);
            if (title != null && title.equals(getString(R.string.pl))) {
                bReturn = true;
            }
        }
        return bReturn;
    }

    final void resetDefaultPassword() {
        AppLockReporter.reportEvent(new AppLockPromotionReport(6, 41), 1);
        showChangePasswordConfirmDialog();
    }

    final void closeChangePasswordDialog() {
        // A dialog that is no longer showing is left in the field and is replaced by the next
        // showChangePasswordConfirmDialog.
        if (mChangePasswordDialog != null && mChangePasswordDialog.isShowing()) {
            mChangePasswordDialog.dismiss();
            mChangePasswordDialog = null;
        }
    }

    /**
     * Lets the user pick a pattern or a passcode as the new App Lock password.
     */
    private void showChangePasswordConfirmDialog() {
        // Any dialog already open is closed first, so at most one change-password dialog is on
        // screen.
        closeChangePasswordDialog();

        mChangePasswordDialog = new CommonDialog(this);
        mChangePasswordDialog.setStyle(4);
        mChangePasswordDialog.setTitle(R.string.hw);
        mChangePasswordDialog.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mChangePasswordDialog.setMessageGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        int padding = DimenUtils.dpToPx(5);
        mChangePasswordDialog.setPadding(DimenUtils.dpToPx(15), padding, padding, padding);
        mChangePasswordDialog.setMessagePadding(DimenUtils.dpToPx(15), padding, padding, padding);

        // The positive button picks a pattern and the neutral button a passcode. Both start the
        // change with AppLockActivity as the next screen and then close this activity.
        mChangePasswordDialog.setPositiveButton(R.string.i3, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeChangePasswordDialog();
                AppLockHelper.startChangePassword(AppLockCheckPasswordHostActivity.this, VerifyMethod.PATTERN,
                        new Intent(AppLockCheckPasswordHostActivity.this, AppLockActivity.class));
                finish();
            }
        });

        mChangePasswordDialog.setNeutralButton(R.string.i2, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                closeChangePasswordDialog();
                AppLockHelper.startChangePassword(AppLockCheckPasswordHostActivity.this, VerifyMethod.PASSCODE,
                        new Intent(AppLockCheckPasswordHostActivity.this, AppLockActivity.class));
                finish();
            }
        });

        mChangePasswordDialog.show();
    }

    @Override
    public int[] getBackgroundViewId() {
        // One background view is reported: R.id.l5 for PASSCODE, and R.id.on for every other
        // VerifyMode.
        return new int[]{mImpl == VerifyMode.PASSCODE ? R.id.l5 : R.id.on};
    }
}
