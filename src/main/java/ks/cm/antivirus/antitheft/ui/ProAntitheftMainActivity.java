/*
 * Hosts the antitheft screens as fragments and picks which one to show from the account state in
 * GlobalPref. refreshMode derives mCurrentMode, checkToFragment and onFragmentSwitch turn it into
 * a fragment through getFragment, and switchTo makes that fragment current. Clicks, the back key,
 * permission results, intents and engine messages are all offered to the current fragment first.
 * Results from launched activities wait in a FragmentResultRunnable until onResume. A
 * GradualColorHelper drives the root view's gradient, and refreshScreenBgColor keeps it in step
 * with the mode; a scanning animation can hold back the first fragment until it ends.
 */
package ks.cm.antivirus.antitheft.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alterel.security.util.SecurityCheckUtil;
import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.antitheft.AntitheftTracker;
import com.alterel.security.CmsBaseFragmentActivity;
import ks.cm.antivirus.common.ui.AutoFitTextView;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.common.utils.ColorSpeed;
import ks.cm.antivirus.common.utils.GradualColorHelper;
import ks.cm.antivirus.common.utils.PermissionManager;
import ks.cm.antivirus.common.utils.ProgressCallback;
import ks.cm.antivirus.common.utils.ViewInflater;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.view.ScanScreenLinearView;

public class ProAntitheftMainActivity extends CmsBaseFragmentActivity implements
        AntitheftFragmentCallback, AntitheftFragmentListener {

    public static final String   EXTRA_SHOW_FEEDBACK_DIALOG = "showFeedbackDialog";
    public static final String   EXTRA_NEED_TO_AUTO_BACKUP  = "need_to_auto_backup";

    private final static String  TAG                        = "ProAntitheftMainActivity";

    /**
     * Mode values, also used as fragment cache keys and as switch events. refreshMode only ever
     * assigns Inactive or Data_Inactive.
     */
    public final static int      Active                     = 0;
    public final static int      Inactive                   = 1;
    public final static int      Data_Inactive              = 2;

    private SparseArray<BaseAntitheftFragment> mFragmentArray = null;
    private Handler              mEngineHandler             = null;
    private boolean              mHasDestroy                = false;
    BaseAntitheftFragment         mCurFragment               = null;

    private int                  mCurrentMode;
    private View                 mTitleLayout               = null;
    private View.OnClickListener mClickListener             = null;
    private boolean              mIsFirstTimeEnter          = false;
    private boolean              mIsFromNotification        = false;
    private int                  mNotificationType          = 0;
    private int                  mSourceFrom                = 0;
    /**
     * Set by onActivityResult and consumed by the next onResume, which runs it once and then
     * clears it.
     */
    private FragmentResultRunnable mResultDelayRunnable       = null;
    /**
     * Raised by onCreate and onNewIntent so that onResume processes the current intent once.
     */
    private boolean              mIsNeedProcessIntent       = false;
    GradualColorHelper           mColorGradual;
    ScanScreenLinearView         mRootLayout;
    private boolean              mIsNeedToRestoreDefaultSMSApp = false;
    private boolean              mIsFirstLoad               = true;

    /**
     * The start source goes under "start_from", which processIntent reads back, next to the two
     * boolean extras. The reorder and clear-top flags are added only when requested.
     */
    public static Intent buildProAntitheftActivityIntent(Context context,
            boolean reorderToFront, boolean clearTop,
            boolean showFeedbackDialog, boolean needToAutoBackup, int startFrom) {
        Intent intent = new Intent(context, ProAntitheftMainActivity.class);
        intent.putExtra("start_from", startFrom);
        intent.putExtra(EXTRA_SHOW_FEEDBACK_DIALOG, showFeedbackDialog);
        intent.putExtra(EXTRA_NEED_TO_AUTO_BACKUP, needToAutoBackup);
        if (reorderToFront) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    public static boolean startProAntitheftActivity(Context context,
            boolean reorderToFront, boolean clearTop,
            boolean showFeedbackDialog, boolean needToAutoBackup,
            int startFrom) {
        boolean ret = false;
        if (context != null) {
            Intent intent = buildProAntitheftActivityIntent(context,
                    reorderToFront, clearTop, showFeedbackDialog,
                    needToAutoBackup, startFrom);
            // A non-Activity context has no task to launch into, so FLAG_ACTIVITY_NEW_TASK is
            // needed there.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Any launch failure is swallowed and reported only by returning false.
            try {
                context.startActivity(intent);
                ret = true;
            } catch (Exception ex) {
            }
        }
        return ret;
    }

    public static boolean startProAntitheftActivityForResult(Activity activity,
            boolean reorderToFront, boolean clearTop,
            boolean showFeedbackDialog, boolean needToAutoBackup,
            int startFrom) {
        boolean ret = false;
        if (activity != null) {
            Intent intent = buildProAntitheftActivityIntent(activity,
                    reorderToFront, clearTop, showFeedbackDialog,
                    needToAutoBackup, startFrom);
            try {
                // The result returns to the caller's onActivityResult under request code 19. No
                // NEW_TASK flag is added on this path.
                activity.startActivityForResult(intent, 19);
                ret = true;
            } catch (Exception ex) {
            }
        }
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SecurityCheckUtil.checkIntent(getIntent());

        setContentView(R.layout.c_);

        // Order matters here. refreshMode must run before initViews, because initBgColorGradual
        // reads mCurrentMode. initClickListener must also run before initViews, because initTitle
        // attaches mClickListener. The engine handler must exist before showScaningView, which
        // posts its delayed start on it.
        initData();
        refreshMode();

        initClickListener();
        initEngineHandler();
        initViews();
        // On the scanning path, the background refresh and fragment selection wait until the
        // scanning animation ends.
        if (isNeedToShowScanningView()) {
            showScaningView();
        } else {
            refreshScreenBgColor();
            checkToFragment();
        }
        mIsNeedProcessIntent = true;
        registerHomePressReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SecurityCheckUtil.checkIntent(intent);
        setIntent(intent);
        mIsNeedProcessIntent = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The mode is re-read on every start. The fragment and background are replaced only when
        // the mode actually differs from before.
        int originMode = mCurrentMode;
        refreshMode();
        if (mCurrentMode != originMode) {
            checkToFragment();
            refreshScreenBgColor();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tracker refresh is skipped on the first resume after creation and runs on every
        // later one.
        if (!mIsFirstLoad) {
            AntitheftTracker.getInstance().refresh();
        }
        mIsFirstLoad = false;
        // A pending activity result takes priority. In that case the intent flag stays set, so the
        // intent is handled on a later resume.
        if (mResultDelayRunnable != null) {
            mResultDelayRunnable.run();
            mResultDelayRunnable = null;
        } else if (mIsNeedProcessIntent) {
            mIsNeedProcessIntent = false;
            Intent intent = getIntent();
            // The current fragment gets the first chance at the intent. Only if it declines is the
            // feedback-dialog extra checked.
            if (mCurFragment == null || !mCurFragment.handleNewIntent(intent)) {
                this.doProcessIntent(intent);
            }
        }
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
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        // Permission results go to PermissionManager first, then to the current fragment.
        PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        if (mCurFragment != null) {
            mCurFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the activity as destroyed, so later engine messages are ignored, and drops the
        // handler reference.
        uninitEngineHandler();
        unregisterHomePressReceiver();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes the key. The back key finishes the activity only when the
        // current fragment does not handle it.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCurFragment == null || !mCurFragment.handleBackPressed()) {
                finish();
            }
        } else if (mIsNeedToRestoreDefaultSMSApp
                && isNeedToShowSmsPermissionDialog()) {
            showSmsPermissionDialog();
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onFragmentSwitch(int event) {
        boolean bRet = false;
        // A Data_Inactive switch overwrites the start source before the fetch, so getFragment
        // hands the new value to the fragment. Returns false when no fragment is cached for the
        // event, and the current screen stays as it was.
        if (event == Data_Inactive) {
            mSourceFrom = Data_Inactive;
        }
        BaseAntitheftFragment toFragment = getFragment(event);
        if (toFragment != null) {
            refreshMode();
            switchTo(toFragment, false);
            refreshScreenBgColor();
            bRet = true;
        }
        return bRet;
    }

    @Override
    public void onModeRefresh() {
        // Re-reads the mode and pushes it to the current fragment without switching fragments.
        updateAutoBackupConfigValue();
        refreshMode();
        refreshCurFragment();
    }

    private void initData() {
        processIntent();
        // The first-enter flag is consumed on the very first creation only. The enter count grows
        // on every onCreate.
        if (GlobalPref.getInstance().isAntitheftFirstEnter()) {
            mIsFirstTimeEnter = true;
            GlobalPref.getInstance().setAntitheftFirstEnter(false);
        }
        GlobalPref.getInstance().setAntitheftEnterCount(GlobalPref.getInstance().getAntitheftEnterCount() + 1);
    }

    private void processIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mSourceFrom = intent.getIntExtra("start_from", 0);
            // A source of 3 marks a launch from a notification.
            mIsFromNotification = mSourceFrom == 3;
            mNotificationType = intent.getIntExtra(
                    "extra_notification_type", 0);
            mSourceFrom = intent.getIntExtra("start_from", 0);
        }
    }

    private void initViews() {

        mRootLayout = (ScanScreenLinearView) findViewById(R.id.qv);
        // Vertical offset of 26 dp, converted to pixels for this device.
        mRootLayout.setOffset(0.0F, ViewUtils.dpToPx(this, 26.0F));
        initBgColorGradual();

        initTitle();
    }

    private boolean isNeedToShowScanningView() {
        // True only in Inactive mode (1) with notification type 3. initBgColorGradual forces
        // background mode 1 for that notification type, so the scanning view starts on mode 1 and
        // the animation's end switches it to mode 2.
        return mCurrentMode == 1 && mNotificationType == 3;
    }

    private void showScaningView() {
        ViewStub scannningViewStub = (ViewStub) this
                .findViewById(R.id.qx);
        try {
            // If inflating fails, the catch falls back to making the stub visible.
            scannningViewStub.inflate();
        } catch (Exception e) {
            scannningViewStub.setVisibility(View.VISIBLE);
        }
        // While scanning, the fragment container and b0 are hidden and the ay and s0 title
        // controls ignore taps. The end of the animation restores all four.
        this.findViewById(R.id.qz).setVisibility(View.INVISIBLE);
        this.findViewById(R.id.b0).setVisibility(View.INVISIBLE);
        this.findViewById(R.id.s0).setClickable(false);
        this.findViewById(R.id.ay).setClickable(false);
        final RelativeLayout scanningLayout = (RelativeLayout) this
                .findViewById(R.id.qy);
        final ImageView scanningView = (ImageView) scanningLayout
                .findViewById(R.id.ab0);
        final Animation anim = AnimationUtils.loadAnimation(this, R.anim.a8);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Immediate speed makes the jump to mode 2 instant; Fast then applies to later
                // mode changes.
                mColorGradual.setSpeed(ColorSpeed.Immediate);
                mColorGradual.setMode(2);
                mColorGradual.setSpeed(ColorSpeed.Fast);
                ProAntitheftMainActivity.this.findViewById(R.id.qz).setVisibility(
                        View.VISIBLE);
                ProAntitheftMainActivity.this.findViewById(R.id.b0).setVisibility(
                        View.VISIBLE);
                ProAntitheftMainActivity.this.findViewById(R.id.s0).setClickable(true);
                ProAntitheftMainActivity.this.findViewById(R.id.ay).setClickable(true);
                scanningLayout.setVisibility(View.GONE);
                ProAntitheftMainActivity.this.refreshScreenBgColor();
                // The first fragment is chosen only now, because onCreate skipped checkToFragment
                // on this path.
                ProAntitheftMainActivity.this.checkToFragment();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (scanningView != null) {
            // The animation starts 500 ms after being posted on mEngineHandler, which is why
            // initEngineHandler must run before this.
            mEngineHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanningView.startAnimation(anim);

                }
            }, 500);
        }
    }

    private void initTitle() {
        mTitleLayout = this.findViewById(R.id.qw);
        // ay, s0 and s2 share mClickListener, so the current fragment sees these taps before the
        // activity does.
        mTitleLayout.findViewById(R.id.ay).setOnClickListener(mClickListener);

        AutoFitTextView title = (AutoFitTextView) mTitleLayout
                .findViewById(R.id.b1);
        title.setText(R.string.pl);

        title.setVisibility(View.INVISIBLE);

        mTitleLayout.findViewById(R.id.s0).setOnClickListener(mClickListener);
        mTitleLayout.findViewById(R.id.s2).setOnClickListener(mClickListener);
        mTitleLayout.setBackgroundColor(0); // set background color to
                                            // transparent.
        resetTitle();
    }

    /**
     * Show the container inside title layout and hide all of its child views.
     */
    private void resetTitle() {
        if (mTitleLayout != null) {
            ViewGroup parentView = (ViewGroup) mTitleLayout
                    .findViewById(R.id.e_);
            int pcount = parentView.getChildCount();
            parentView.setVisibility(View.VISIBLE);
            for (int i = 0; i < pcount; i++) {
                View tmp = parentView.getChildAt(i);
                if (tmp != null) {
                    tmp.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initClickListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the fragment handles the tap, nothing else runs. Otherwise ay closes the
                // activity and other ids are ignored.
                if (mCurFragment != null && mCurFragment.handleClick(v)) {
                    return;
                }

                switch (v.getId()) {
                    case R.id.ay:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initEngineHandler() {
        mHasDestroy = false;
        mEngineHandler = new EngineMessageHandler(this);
    }

    final void handleEngineMessage(Message msg) {
        // A message is dropped when it is null, after onDestroy, or when no fragment is current.
        // Otherwise it is forwarded with its what code.
        if (msg == null)
            return;
        if (mHasDestroy)
            return;
        if (mCurFragment == null)
            return;

        mCurFragment.handleMessage(msg.what, msg);
    }

    private void uninitEngineHandler() {
        mHasDestroy = true;
        mEngineHandler = null;
    }

    final void checkToFragment() {
        // Active mode shares the Data_Inactive fragment. In Data_Inactive mode, a pending inactive
        // state in GlobalPref that is not yet handled still shows the Inactive fragment. For
        // example, pending true with handled false leads to the Inactive fragment.
        if (mCurrentMode == Active) {
            switchTo(getFragment(Data_Inactive), false);
        } else if (mCurrentMode == Inactive) {
            switchTo(getFragment(Inactive), false);
        } else if (GlobalPref.getInstance().isAntitheftInactivePending()
                && !GlobalPref.getInstance()
                        .isAntitheftInactiveHandled()) {
            switchTo(getFragment(Inactive), false);
        } else {
            switchTo(getFragment(Data_Inactive), false);
        }
    }

    private void refreshMode() {
        // The data-inactive flag wins. Otherwise an empty account gives Inactive and a non-empty
        // one gives Data_Inactive.
        if (GlobalPref.getInstance().isAntitheftDataInactive()) {
            mCurrentMode = Data_Inactive;
        } else {
            if (TextUtils.isEmpty(GlobalPref.getInstance().getAntitheftAccount())) {
                mCurrentMode = Inactive;
            } else {
                mCurrentMode = Data_Inactive;
            }
        }
    }

    private void refreshCurFragment() {
        if (mCurFragment == null)
            return;
        mCurFragment.changeState(mCurrentMode);
    }

    private void updateAutoBackupConfigValue() {
    }

    private void switchTo(BaseAntitheftFragment toFragment,
            boolean isAddBackStack) {
        // The switch is skipped whenever isAdded() or isRemoving() of the target returns true.
        if (toFragment.isAdded() || toFragment.isRemoving()) {
            return;
        }

        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.qz, toFragment);
        if (isAddBackStack) {
            ft.addToBackStack(null);
        }
        // The target becomes current and receives the mode before ft.commit() runs.
        mCurFragment = toFragment;
        mCurFragment.setCurrentState(mCurrentMode);
        ft.commit();
    }

    /**
     * A synchronized, lazily built cache keyed by the mode constants and sized for all three.
     * Every fetch re-applies listeners, mode, source, title layout, flags and handler, so a cached
     * fragment reflects the activity's state at the moment it is fetched.
     */
    private synchronized BaseAntitheftFragment getFragment(int fragmentId) {
        if (null == mFragmentArray) {
            mFragmentArray = new SparseArray<BaseAntitheftFragment>(3);
        }

        BaseAntitheftFragment toFragment = mFragmentArray.get(fragmentId);
        if (toFragment == null) {
            toFragment = fragmentId == Inactive ? new InactiveFragment() : new DataInactiveFragment();
            mFragmentArray.put(fragmentId, toFragment);
        }

        if (toFragment != null) {
            toFragment.setFragmentListener((AntitheftFragmentCallback) this);
            toFragment.setListener((AntitheftFragmentListener) this);
            toFragment.setCurrentState(mCurrentMode);
            toFragment.setStateCode(mSourceFrom);
            toFragment.setContentView(mTitleLayout);
            toFragment.setNotConfigured(mIsFirstTimeEnter);
            toFragment.setRejected(mIsFromNotification);
            toFragment.setResultCode(mNotificationType);
            toFragment.setHandler(mEngineHandler);
        }
        return toFragment;
    }

    /**
     * Initialize background color gradual
     */
    private void initBgColorGradual() {
        // Background mode is 2 for Inactive and 1 otherwise, matching refreshScreenBgColor.
        // Notification type 3 forces 1 so the scanning animation's end can switch it.
        int bgMode = 1 != mCurrentMode ? 1 : 2;
        if (mNotificationType == 3) {
            bgMode = 1;
        }
        mColorGradual = new GradualColorHelper(this, bgMode);
        mColorGradual.setCallback(new ProgressCallback() {
            @Override
            public void onProgress(final int startColor, final int endColor) {
                // runOnUiThread keeps the gradient update on the UI thread, whichever thread
                // reports the colors.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRootLayout.setGradientColors(startColor, endColor);

                    }
                });

            }
        });
        mColorGradual.setMode(bgMode);
        mColorGradual.start();
    }

    final void refreshScreenBgColor() {
        if (mCurrentMode == Inactive) {
            mColorGradual.setMode(2);
        } else {
            mColorGradual.setMode(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is deferred rather than handled here. onActivityResult runs before onResume,
        // and onResume then executes this runnable.
        mResultDelayRunnable = new FragmentResultRunnable(
                this, requestCode, resultCode,
                data);
    }

    @Override
    public int[] getBackgroundViewId() {
        return new int[] { R.id.qv };
    }

    private boolean isNeedToShowSmsPermissionDialog() {
        return false;
    }

    private void showSmsPermissionDialog() {
    }

    private void doProcessIntent(Intent intent) {
        // Only the showFeedbackDialog extra set to true leads to a dialog; a null intent does
        // nothing.
        if (intent != null
                && intent.getBooleanExtra(EXTRA_SHOW_FEEDBACK_DIALOG, false)) {
            showDeactiveSuccessDialog();
        }
    }

    private void showDeactiveSuccessDialog() {

        // The dialog is built on the application context, not this activity. The positive button
        // dismisses it and sends feedback whose text is R.string.a9w formatted with
        // getFeedbackInfo. The negative button only dismisses.
        final CommonDialog dialog = new CommonDialog(
                MobileDubaApplication.getInstance());
        dialog.setStyle(4);
        dialog.setTitleText(R.string.f7);
        dialog.setContent(R.string.ez);
        dialog.setPositiveButton(R.string.er,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ViewInflater
                                .sendFeedback(MobileDubaApplication
                                        .getInstance(),
                                        String.format(MobileDubaApplication
                                                .getInstance().getResources()
                                                .getString(
                                                        R.string.a9w),
                                                ViewInflater
                                                        .getFeedbackInfo(MobileDubaApplication.getInstance())),
                                        "");
                    }
                }, 1);
        dialog.setNegativeButton(R.string.nm,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        dialog.show();
    }

    private void registerHomePressReceiver() {

    }

    private void unregisterHomePressReceiver() {

    }
}
