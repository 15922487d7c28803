/*
 * Hosts the screen where a user sets a new lock password. It reads the launch extras, passes them
 * to an AppLockChangePasswordHostLayout, and turns the layout's callbacks into an activity result.
 * The layout calls back through mViewListener: isActive may first ask for the contacts permission,
 * onShow opens the safe-question page for a result, and the save paths lead into postPasswordSaved
 * and goNext. Every result goes through setResultData, which records mResultCode so that finish()
 * can recognise RESULT_CODE_NOT_FINISH, launch the stored cancel intent and report RESULT_CANCELED
 * instead. onPause finishes the page unless one of the two waiting flags is set, so any step that
 * leaves the screen must set its flag first.
 */
package ks.cm.antivirus.applock.password;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alterel.launcher.ActivityLauncher;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.ads.ActivityTracker;
import ks.cm.antivirus.applock.report.AppLockForgotReport;
import ks.cm.antivirus.applock.report.AppLockNewUserReportItem;
import ks.cm.antivirus.applock.tutorial.AlpmTutorialWindow;
import ks.cm.antivirus.applock.ui.AppLockSafeQuestionActivity;
import ks.cm.antivirus.applock.util.AppCategoryMatcher;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import com.alterel.security.CmsBaseFragmentActivity;
import ks.cm.antivirus.common.utils.PermissionManager;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.NotificationHelper;
import ks.cm.antivirus.report.AppLockPermissionEvent;
import ks.cm.antivirus.report.EventReporter;
import ks.cm.antivirus.report.NotificationEvent;
import ks.cm.antivirus.report.NotiControlReport;

public class AppLockChangePasswordActivity extends CmsBaseFragmentActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Holds an int ordinal into VerifyMethod.values(); onParseIntent indexes with it directly, and
     * a missing extra reads as ordinal 0.
     */
    public static final String EXTRA_PASSWORD_IMPLENTATION = "extra_password_implementation";
    public static final String EXTRA_LABEL = "label";
    public static final String EXTRA_SET_VAULT_PASSWORD = "set_vault_password";
    private static final String TAG = "AppLockChangePasswordActivity";
    public static final String EXTRA_HIDE_SUBTITLE = "extra_hide_subtitle";
    public static final String EXTRA_LAUNCH_MODE = "launch_mode";


    /*
     * This specifies the launching source of change password page.
     */
    public static final String EXTRA_CHANGE_PASSWORD_SOURCE = "extra_change_password_source";

    /*
     * This specifies locked application list.
     */
    public static final String EXTRA_LOCKED_APPS = "extra_locked_apps";

    /*
     * This specify the first locked application's packagename in EXTRA_LOCKED_APPS
     */
    public static final String EXTRA_FIRST_LOCKED_APP = "extra_first_locked_app";


    /**
     * This identify where this change password started.
     */
    public static final int SOURCE_INTRUDER_MAIL = 1;

    /**
     * Specify where this change password page is launched from.
     */
    public static final String EXTRA_FROM_MODE = "from_mode";

    /**
     * Values for EXTRA_FROM_MODE; isFromActivity treats a missing extra as
     * EXTRA_FROM_MODE_ACTIVITY.
     */
    public static final int EXTRA_FROM_MODE_ACTIVITY = 0;
    public static final int EXTRA_FORM_MODE_FLOAT_WINDOW = 1;

    /*
     * Whether to set password by other non AppLock feature
     */
    public static final String EXTRA_SET_PASSWORD_BY_NON_APPLOCK_FEATURE = "extra_set_password_by_non_applock_feature";

    /*
     * Indicate whether the password is intended to recommened applications
     */
    public static final String EXTRA_IS_FROM_RECOMMEND = "extra_is_from_recommend";

    public static final String EXTRA_IS_RECOMMEND_INSTALLED_APP = "extra_is_recommend_installed_app";

    public static final String EXTRA_REQUEST_BY_CALLER_ID = "extra_requset_by_caller_id";

    public static final String EXTRA_REQUEST_BY_RESET_PASSWORD = "extra_requset_by_reset_password";
    public static final String EXTRA_NOTIFICATION_ID           = "extra_notification_id";
    public static final String EXTRA_RECOMMENDED_PKG_NAME      = "extra_recommended_pkg_name";
    public static final String EXTRA_IS_PROMPT_RESULT = "prompt_result";
    public static final String EXTRA_LAUNCH_FROM_RECOMMEN_ACTIVITY_WHEN_PATTERN_HAS_SET = "launch_from_recommend_activity_and_pattern_has_set";

    /**
     * Verify method taken from the launch intent and passed to the host layout in onCreate; it
     * stays null when the activity has no intent.
     */
    private VerifyMethod mImpl;
    private static final int REQUEST_CODE_SAFE_QUEST = 1;
    private AppLockChangePasswordHostLayout mLayout;
    // 是否正在等待安全问题页返回
    boolean mIsWaittingForSafeQuestionSet = false;
    /**
     * Set while the first-time contacts permission request is pending; together with the
     * safe-question flag it stops onPause from cancelling and finishing the page when the request
     * or the next activity covers it.
     */
    boolean mIsWaittingForContentPermission = false;
    /**
     * Activity to open after a password is saved, read from the "intent" extra; when it is null,
     * goNext simply finishes with RESULT_OK.
     */
    private Intent mIntentNext = null;
    /**
     * Started by finish() only when the page ends with RESULT_CODE_NOT_FINISH, then cleared so
     * that it starts at most once.
     */
    private Intent mCancelIntent = null;
    private boolean mIsRecommendInstalledApp = false;
    private boolean mIsSetPasswordByNonAppLockFeature = false;
    /**
     * Private code for exits without saving; finish() turns it into RESULT_CANCELED after starting
     * mCancelIntent, so the caller gets RESULT_CANCELED rather than this value.
     */
    private static final int RESULT_CODE_NOT_FINISH = 0x1000;
    /**
     * Last code passed to setResultData; finish() reads it under the same lock.
     */
    private int mResultCode = 0;
    AppLockNewUserReportItem mNewUserReportItem = null;

    /**
     * Only the safe-question request is handled. On RESULT_OK the layout's handleBack saves
     * whichever of pattern or passcode is visible; any other result cancels the whole change and
     * closes the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SAFE_QUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (mLayout != null) {
                    mLayout.handleBack();
                }
            } else {
                setResultData(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * Extras are parsed before the view is inflated so that mImpl is already set when the host
     * layout is initialised with it and with mViewListener.
     */
    @TargetApi(9)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            onParseIntent(intent);
        }

        setContentView(R.layout.aw);

        mLayout = (AppLockChangePasswordHostLayout)findViewById(R.id.hx);
        mLayout.initialize(intent, mImpl, mViewListener);
        applyFitSystemWindow();
    }

    /**
     * Overridable hook that the lock-screen subclass extends. It reads the next and cancel
     * intents, the verify method, the report item and the two flags, then clears any notification
     * that launched the page.
     */
    protected void onParseIntent(Intent intent) {
        if (intent.hasExtra("intent")) {
            mIntentNext = intent.getParcelableExtra("intent");
        }

        mCancelIntent = intent.getParcelableExtra("cancel_intent");

        int implValue = intent.getIntExtra(EXTRA_PASSWORD_IMPLENTATION, 0);
        // There is no range check: an ordinal outside VerifyMethod.values() throws
        // ArrayIndexOutOfBoundsException here.
        mImpl = VerifyMethod.values()[implValue];
        // The class loader has to be set before extra_report_item is unparcelled, otherwise the
        // framework cannot resolve the AppLockNewUserReportItem class.
        intent.setExtrasClassLoader(AppLockNewUserReportItem.class.getClassLoader());
        mNewUserReportItem = intent.getParcelableExtra("extra_report_item");
        if (mNewUserReportItem != null) {
            // Only a report item whose show type is CLICK_4 is reported again, with page PAGE_14.
            if (mNewUserReportItem.getShowType() ==
                    AppLockNewUserReportItem.CLICK_4) {
                mNewUserReportItem.setActionAndReport(AppLockNewUserReportItem.PAGE_14);
            }
        }
        mIsRecommendInstalledApp = intent.getBooleanExtra(EXTRA_IS_RECOMMEND_INSTALLED_APP, false);
        mIsSetPasswordByNonAppLockFeature = intent.getBooleanExtra(EXTRA_SET_PASSWORD_BY_NON_APPLOCK_FEATURE, false);
        cancelNotificationIfExisted(intent);
    }

    /**
     * Called when a password has been stored. Here it continues to goNext; the lock-screen
     * subclass overrides it to let the locked app through and finish.
     */
    protected void postPasswordSaved() {
        goNext();
    }

    /**
     * True when there is no intent or when EXTRA_LAUNCH_MODE equals 3; a missing extra reads as -1
     * and so counts as not from recommend.
     */
    private boolean isFromRecommend() {
        Intent intent = getIntent();
        if (intent == null ||
                intent.getIntExtra(EXTRA_LAUNCH_MODE,
                        -1) == 3) {
            return true;
        }
        return false;
    }

    /**
     * Sends the report, marks the password as set by another feature if asked, sets RESULT_OK and
     * opens mIntentNext. The page then finishes, except in the recommend-installed-app case: that
     * case plays a custom transition and returns, and onPause ends the page once the next activity
     * covers it.
     */
    private void goNext() {
        /*
         * Don't report when launched from the recommend flow inside an activity.
         */
        if (!isFromRecommend() || !isFromActivity()) {
            // ACTIVITY_1 is chosen when isFromActivity is true and ACTIVITY_2 otherwise; STATE_2
            // marks the saved path, against STATE_1 in onVisibilityChanged.
            new AppLockForgotReport(
                    isFromActivity() ? AppLockForgotReport.ACTIVITY_1
                            : AppLockForgotReport.ACTIVITY_2,
                    AppLockForgotReport.CLICK_2, AppLockForgotReport.OPERATION_2,
                    AppLockForgotReport.STATE_2).report();
        }

        if (mIsSetPasswordByNonAppLockFeature) {
            AppLockPrefs.getInstance().markPasswordSetByOtherFeature();
        }

        setResultData(Activity.RESULT_OK);

        // Any failure to start mIntentNext is swallowed, so the page still finishes with RESULT_OK
        // already set.
        try {
            if (null != mIntentNext) {
                startActivity(mIntentNext);

                if (mIsRecommendInstalledApp) {
                    overridePendingTransition(R.anim.z, R.anim.b);
                    return;
                }
            } else {
                setResultData(Activity.RESULT_OK);
            }
        } catch (Throwable e) {
            // ignore
        }
        finish();

    }

    /**
     * A null intent or a missing EXTRA_FROM_MODE counts as launched from an activity;
     * EXTRA_FORM_MODE_FLOAT_WINDOW, or any other non-zero value, makes this false.
     */
    final boolean isFromActivity() {
        Intent intent = getIntent();
        if (null == intent ||
                intent.getIntExtra(EXTRA_FROM_MODE,
                        EXTRA_FROM_MODE_ACTIVITY) == EXTRA_FROM_MODE_ACTIVITY) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.onResume(this);
    }

    /**
     * The page is single-shot: leaving it for anything other than the safe-question page or the
     * permission request cancels with a "canceled" extra and finishes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.onPause(this);
        // Lets the layout hide its recommend controller.
        if (null != mLayout) {
            mLayout.onHostResume();
        }

        if (!(mIsWaittingForSafeQuestionSet || mIsWaittingForContentPermission) ) {
            Intent intent = new Intent();
            intent.putExtra("canceled", true);
            setResultData(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // On API 23 and above, a first-time permission request (mode 1) showed the tutorial
        // window; it is hidden and the mode reset when the page stops, so the window does not
        // outlive the screen.
        if ( (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (mRequestPermissionMode == 1) ) {
            AlpmTutorialWindow.getInstance().hide();
            mRequestPermissionMode = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Lets the layout destroy its recommend controller.
        if (null != mLayout) {
            mLayout.onHostPause();
        }
    }

    /**
     * Exit without saving: RESULT_CODE_NOT_FINISH makes finish() start mCancelIntent and report
     * RESULT_CANCELED.
     */
    protected void onActionBarBackPressed() {
        setResultData(RESULT_CODE_NOT_FINISH);
        finish();
    }

    /**
     * A non-zero EXTRA_NOTIFICATION_ID means a notification opened the page. That notification is
     * cancelled, and a notification event and a NotiControlReport are sent; the app type and name
     * are filled in only when a recommended package name is present.
     */
    private void cancelNotificationIfExisted(Intent intent){
        if (null != intent) {

            int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);
            if (0 != notificationId) {
                NotificationHelper.getInstance().cancelNotification(notificationId);
                EventReporter.getInstance().report(new NotificationEvent(1, 55));

                String packageName = null;
                if (intent.hasExtra(EXTRA_RECOMMENDED_PKG_NAME)) {
                    packageName = intent.getStringExtra(EXTRA_RECOMMENDED_PKG_NAME);
                }

                NotiControlReport data = new NotiControlReport();
                data.setAction((byte) 2);

                if (TextUtils.isEmpty(packageName)) {
                    data.setWindow((byte) 2);
                } else {
                    if (AppCategoryMatcher.isPrivacyApp(packageName)) {
                        data.setWindow(AppLockPrefs.getInstance().isActivated()
                                ? (byte) 4 :
                                (byte) 6);
                    } else {
                        data.setWindow((byte) 2);
                    }
                }

                data.setWindow((byte) 6);
                data.setWindowType((byte) 0);
                if (! TextUtils.isEmpty(packageName)) {
                    data.setAppType(NotiControlReport.appTypeOf(packageName));
                    data.setAppName(packageName);
                } else {
                    data.setAppType((byte) 0);
                }
                data.report();
            }
        }
    }

    /**
     * Back with a completed pattern or passcode counts as a save and runs postPasswordSaved.
     * Otherwise the result is marked RESULT_CODE_NOT_FINISH, so when the default back handling
     * closes the page, finish() launches the cancel intent.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (null != mLayout && mLayout.isInputPresent()) {
                postPasswordSaved();
                return true;
            } else {
                setResultData(RESULT_CODE_NOT_FINISH);
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Callbacks that the host layout reaches through its PasswordHostController; they decide when
     * to ask for a permission, open the safe-question page, or end the activity.
     */
    private PasswordHostListener mViewListener =
            new PasswordHostListener() {
                @Override
                public boolean isActive() {
                    // Returns true only when READ_CONTACTS is missing and PermissionManager
                    // reports a first-time request (mode 1); the flow then waits for
                    // onRequestPermissionsResult. Every other case, including an already granted
                    // permission, returns false.
                    String[] permissions = PermissionManager.getNotGrantedPermissions(getContext(), new String[]{android.Manifest.permission.READ_CONTACTS});
                    if ((permissions != null) && (permissions.length > 0)) {
                        // The request code comes from the permission group mask and is stored so
                        // that onRequestPermissionsResult can match the reply.
                        mContentPermissionRequestCode = PermissionManager.getGroupsMask(AppLockChangePasswordActivity.this, permissions);
                        mRequestPermissionMode = PermissionManager.requestPermissions(AppLockChangePasswordActivity.this, 1, mContentPermissionRequestCode, permissions);
                        switch(mRequestPermissionMode) {
                            case 1: {
                                // 首次请求联系人读取权限
                                mIsWaittingForContentPermission = true;
                                // The tutorial window shown here is hidden again in onStop or when
                                // the permission reply arrives.
                                AlpmTutorialWindow.getInstance().showWithMessage(getString(R.string.f), false, 200L);
                                String refer = PermissionManager.getPermissionGroup(
                                        MobileDubaApplication.getInstance(), android.Manifest.permission.READ_CONTACTS);
                                new AppLockPermissionEvent((byte) 1, refer, (byte) 2,
                                        (byte) 1).send();
                                return true;
                            }
                        }
                    }
                    return false;
                }

                // Opens the safe-question page for REQUEST_CODE_SAFE_QUEST, passing on the report
                // item and the splash recommend mode, which is -1 when absent.
                @Override
                public void onShow() {
                    Intent intent = new Intent(AppLockChangePasswordActivity.this, AppLockSafeQuestionActivity.class);
                    // 安全问题页来源
                    intent.putExtra("page_from_recommend", true);
                    intent.putExtra("extra_report_item", mNewUserReportItem);
                    // 将splash急速模式传下去
                    Intent intentCopy = getIntent();
                    if (intentCopy != null) {
                        intent.putExtra("extra_splash_recommend_mode",
                                intentCopy.getIntExtra("extra_splash_recommend_mode", -1));
                    }

                    // The flag must be set before the activity starts, because the onPause that
                    // follows would otherwise cancel and finish this page.
                    mIsWaittingForSafeQuestionSet = true;
                    startActivityForResult(intent, REQUEST_CODE_SAFE_QUEST);
                }

                @Override
                public void onHide() {
                    postPasswordSaved();
                }

                // true means the input is done and is saved; false reports the cancel with STATE_1
                // and exits in the same way as the action-bar back button.
                @Override
                public void onVisibilityChanged(boolean interactive) {
                    if (interactive) {
                        postPasswordSaved();
                    } else {
                        new AppLockForgotReport(
                                isFromActivity() ? AppLockForgotReport.ACTIVITY_1
                                        : AppLockForgotReport.ACTIVITY_2,
                                AppLockForgotReport.CLICK_2, AppLockForgotReport.OPERATION_2,
                                AppLockForgotReport.STATE_1).report();
                        onActionBarBackPressed();
                    }
                }

                // Ends with RESULT_FIRST_USER + 3, which is 1 + 3 = 4. The layout's setMode
                // triggers this when the page was launched from recommend.
                @Override
                public void onUnlock() {
                    setResultData(Activity.RESULT_FIRST_USER+3);
                    finish();
                }
            };

    @Override
    public int[] getBackgroundViewId() {
        int[] args = new int[2];
        args[0] = R.id.l5;
        args[1] = R.id.p5;
        return args;
    }

    /**
     * Every result code goes through here so that mResultCode mirrors the last setResult.
     */
    final void setResultData(int result) {
        setResultData(result, null);
    }

    /**
     * Synchronised with the block in finish() so that the stored code and the activity result are
     * not read halfway through an update.
     */
    private synchronized void setResultData(int result, Intent data) {
      mResultCode = result;
      setResult(result, data);
    }

    /**
     * Every call to finish() converts RESULT_CODE_NOT_FINISH into RESULT_CANCELED; the cancel
     * intent is started once and then cleared.
     */
    @Override
    public void finish() {
        synchronized(this) {
            if (RESULT_CODE_NOT_FINISH == mResultCode) {
                if (null != mCancelIntent) {
                    ActivityLauncher.startActivitySafely(this, mCancelIntent);
                    mCancelIntent = null;
                }

                setResult(Activity.RESULT_CANCELED);
            }
        }

        super.finish();
    }

    /*
     * Runtime Permission
     */
    int mContentPermissionRequestCode = 0;
    /**
     * Mode returned by PermissionManager.requestPermissions; 1 marks a first-time request, and
     * onStop clears it.
     */
    int mRequestPermissionMode = 0;
    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every reply is forwarded to PermissionManager, but only the contacts request from
        // isActive is handled. If it was granted and no account name is stored, the safe-question
        // page opens; with an account, handleBack saves the visible input directly. If it was
        // denied, the safe-question page opens anyway. An empty grant array only hides the
        // tutorial window.
        PermissionManager.onRequestPermissionsResult(AppLockChangePasswordActivity.this, requestCode, permissions, grantResults);
        // A stored code of zero means no contacts request was made, so unrelated replies are
        // ignored.
        if ( (mContentPermissionRequestCode != 0) && (requestCode == mContentPermissionRequestCode)) {
            if ((grantResults != null) && (grantResults.length > 0)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (null != mLayout) {
                        String refer = PermissionManager.getPermissionGroup(
                                MobileDubaApplication.getInstance(), android.Manifest.permission.READ_CONTACTS);
                        new AppLockPermissionEvent((byte) 1, refer, (byte) 2,
                                (byte) 2).send();

                        // account为空时才显示设置安全问题
                        if (TextUtils.isEmpty(AppLockHelper.getAccountName())) {
                            // 只有在用户没有使用email地址的情况下才提问安全问题
                            new AppLockPermissionEvent((byte) 1, refer, (byte) 2,
                                    (byte) 4).send();
                            mViewListener.onShow();
                        } else {
                            mLayout.handleBack();
                        }
                    }
                }else{
                    mViewListener.onShow();
                    String refer = PermissionManager.getPermissionGroup(
                            MobileDubaApplication.getInstance(), android.Manifest.permission.READ_CONTACTS);
                    new AppLockPermissionEvent((byte) 1, refer, (byte) 2,
                            (byte) 3).send();
                }
            }
            AlpmTutorialWindow.getInstance().hide();
        }
    }
}
