/*
 * Holds both password entry layouts, a pattern layout and a passcode layout inflated from view
 * stubs, and shows one of them at a time. initialize runs once after inflation: it reads the
 * extras, builds the RecommendController, inflates both children, picks the visible one and sends
 * the entry report. The children call back through layoutListener, which forwards to the
 * activity's PasswordHostListener and to the recommend controller; callbacks are dropped while
 * viewListener is null. handleBack saves whichever child is visible.
 */
package ks.cm.antivirus.applock.password;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.recommend.RecommendController;
import ks.cm.antivirus.applock.report.AppLockPhotoReport;
import ks.cm.antivirus.applock.ui.AppLockPromotionReport;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.feature.api.VaultController;
import ks.cm.antivirus.vault.VaultManager;

/**
 * 封装两个填密码界面的布局
 */
public class AppLockChangePasswordHostLayout extends RelativeLayout{
    // Layout views
    AppLockChangeLockPatternLayout patternLayout;
    AppLockChangePasswordLayout passcodeLayout;

    // recommend
    RecommendController recommendDecorator;

    // controllers
    private PasswordHostController layoutListener = new PasswordHostController() {
        @Override
        public void show() {
            if (null != viewListener) {
                viewListener.onShow();
            }
        }

        @Override
        public void hide() {
            if (null != viewListener) {
                viewListener.onHide();
            }
        }

        @Override
        public boolean isLocked() {
            // False without a listener; otherwise whatever the listener's isActive returns, which
            // in the host activity is true only while a first-time contacts permission request is
            // pending.
            return (null != viewListener)?viewListener.isActive():false;
        }

        // Normally shows the child that matches impl and tells the recommend controller. When
        // launchedFromRecommend is set, any mode change instead ends the flow through onUnlock.
        @Override
        public void setMode(VerifyMethod impl) {
        	if (launchedFromRecommend == false) {
        		if (null != recommendDecorator) {
        			recommendDecorator.onPasswordTypeChanged(impl);
        		}
        		
        		patternLayout.setVisibility(impl == VerifyMethod.PATTERN);
        		passcodeLayout.setVisibility(impl == VerifyMethod.PASSCODE);
        	} else {
        		if (null != viewListener) {
        			viewListener.onUnlock();
        		}
        	}
        }
        
        // Forwards to onVisibilityChanged, where true saves and moves on and false cancels the
        // page.
        @Override
        public void setInteractive(boolean active) {
            if (null != viewListener) {
                viewListener.onVisibilityChanged(active);
            }
        }

        // Only a switch to PATTERN shows the recommend controller again; every other value does
        // nothing.
        @Override
        public void switchMode(VerifyMethod impl) {
            if (impl == VerifyMethod.PATTERN) {
                if (null != recommendDecorator) {
                    recommendDecorator.onShow();
                }
            }
        }

        // Sends the cancel report when a child releases the host.
        @Override
        public void release() {
            reportCancel();
        }

        @Override
        public void onPasswordSetComplete() {
        }
    };

    /**
     * Read from the intent in initialize; it makes setMode end the flow and makes updateVisibility
     * default to the passcode view.
     */
    boolean launchedFromRecommend = false;

    // view listener
    PasswordHostListener viewListener;

    /**
     * True when the vault password is being set; it changes the default view and the reported
     * topic.
     */
    private boolean vaultPassword = false;

    /**
     * Launch source; only SOURCE_INTRUDER_MAIL triggers the entry and cancel reports.
     */
    private int changePasswordSource = 0;

    /**
     * Records which child is visible, for the entry report.
     */
    private boolean passcodeShown = false;

    /**
     * An explicit PASSCODE or PATTERN is logged and shown directly, and any other non-NONE value
     * is logged but changes nothing. NONE picks a default. For a vault with an empty password, the
     * passcode is shown only if app lock has no passcode; otherwise the vault's own type is
     * followed. If VaultManager returns null, the earlier passcodeShown value, false at first, is
     * kept. For app lock, the passcode is shown when one exists or when launched from recommend.
     */
    private void updateVisibility(final VerifyMethod impl) {
        if (VerifyMethod.NONE != impl) {
            logSwitch(impl);

            if (VerifyMethod.PASSCODE == impl) {
                passcodeShown = true;
                passcodeLayout.setVisibility(true);
                patternLayout.setVisibility(false);
            }
            else if (VerifyMethod.PATTERN == impl) {
                passcodeShown = false;
                passcodeLayout.setVisibility(false);
                patternLayout.setVisibility(true);
            }
        } else {
            if ( vaultPassword ) {
                final VaultController vault = VaultManager.getInstance();
                if ( null != vault ) {
                    if ( TextUtils.isEmpty( vault.getPassword() ) ) {
                        passcodeShown = !AppLockPrefs.getInstance().hasPasscode();
                    } else {
                        if ( vault.isUsingPasscode() ) {
                            passcodeShown = true;
                        } else {
                            passcodeShown = false;
                        }
                    }
                }
            } else {
                if (AppLockPrefs.getInstance().hasPasscode()
                        || launchedFromRecommend)
                    passcodeShown = true;
                else
                    passcodeShown = false;
            }

            if (passcodeShown) {
                passcodeLayout.setVisibility(true);
                patternLayout.setVisibility(false);
            } else {
                passcodeLayout.setVisibility(false);
                patternLayout.setVisibility(true);
            }
        }
    }

    /**
     * Sends two promotion reports: area 7 for a passcode or 8 otherwise, then topic 43 for a vault
     * password or 41 for app lock.
     */
    private void logSwitch( VerifyMethod impl ) {
        final int idPasscodeUsageArea = (VerifyMethod.PASSCODE == impl )?
                7 : 8;
        final AppLockPromotionReport report = new AppLockPromotionReport(
                idPasscodeUsageArea );
        AppLockReporter.reportEvent( report, 1 );

        // 统计密码选择
        final int topic;
        if (vaultPassword)
            topic = 43;
        else
            topic = 41;

        final AppLockPromotionReport report2 = new AppLockPromotionReport(
                6, topic );
        AppLockReporter.reportEvent( report2, 1 );
    }

    /**
     * vaultPassword is overwritten only when its extra is present; the source defaults to 0, which
     * matches no report.
     */
    protected void readIntentExtras(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra(AppLockChangePasswordActivity.EXTRA_SET_VAULT_PASSWORD)) {
                vaultPassword = intent.getBooleanExtra(
                        AppLockChangePasswordActivity.EXTRA_SET_VAULT_PASSWORD, false);
            }
            changePasswordSource = intent.getIntExtra(AppLockChangePasswordActivity.EXTRA_CHANGE_PASSWORD_SOURCE, 0);
        }
    }

    /**
     * Called from the host activity's onPause().
     */
    public void onHostResume() {
        if (null != recommendDecorator) {
            recommendDecorator.onHide();
        }
    }

    /**
     * Called from the host activity's onDestroy().
     */
    public void onHostPause() {
        if (null != recommendDecorator) {
            recommendDecorator.onDestroy();
        }
    }

    /**
     * 进来的时候的报告
     */
    private void reportEntrance() {
        // Report 110 carries 1 when the passcode view is shown and 2 for the pattern view, so it
        // must run after updateVisibility.
        if (changePasswordSource == AppLockChangePasswordActivity.SOURCE_INTRUDER_MAIL) {
            AppLockReporter.reportEvent(
                    new AppLockPhotoReport(
                            110,
                            "0" ,
                            passcodeShown ? 1 : 2),
                    2);
        }
    }

    /**
     * 取消设置密码，退出时候的报告
     */
    final void reportCancel() {
        if (changePasswordSource == AppLockChangePasswordActivity.SOURCE_INTRUDER_MAIL) {
            AppLockReporter.reportEvent(
                    new AppLockPhotoReport(111,
                            "0"),
                    2);
        }
    }

    /**
     * Whether the user has completed a passcode or a pattern.
     *
     * @return
     */
    public boolean isInputPresent() {
        // Either child counts, whether it is visible or not.
        return (null != passcodeLayout && passcodeLayout.isCompleted())
                || (null != patternLayout && patternLayout.isPasswordSet());
    }

    public AppLockChangePasswordHostLayout(Context context) {
        super(context);
    }

    public AppLockChangePasswordHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppLockChangePasswordHostLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Order matters here: the recommend controller must exist before the child inits attach it as
     * title decorator, and updateVisibility needs both children. A null listener keeps any earlier
     * one.
     */
    public void initialize(Intent intent, VerifyMethod impl, PasswordHostListener listener) {
        if (null != intent) {
            launchedFromRecommend = intent.getBooleanExtra( AppLockChangePasswordInstanceActivity.EXTRA_LAUNCH_FROM_RECOMMEN_ACTIVITY_WHEN_PATTERN_HAS_SET, false );
            readIntentExtras(intent);
        }

        if (null != listener){
            viewListener = listener;
        }

        initRecommend(intent, impl);
        initPatternLayout(intent);
        initPasscodeLayout(intent);

        updateVisibility(impl);
        reportEntrance();
    }
    
    /**
     * Creates a new controller on each call, which picks its strategy from the intent and the
     * initial mode.
     */
    private void initRecommend(Intent intent, final VerifyMethod impl) {
        recommendDecorator = new RecommendController();
        recommendDecorator.selectStrategy(intent, impl);
    }

    /**
     * A ViewStub can be inflated only once, so this runs once per layout.
     */
    private void initPatternLayout(Intent intent) {
        // init pattern layout
        ViewStub patternStub = (ViewStub)findViewById(R.id.hz);

        patternStub.setLayoutResource(R.layout.by);
        patternStub.inflate();

        patternLayout = (AppLockChangeLockPatternLayout)findViewById(R.id.om);
        patternLayout.refreshLayout();
        patternLayout.setVaultPassword(vaultPassword);
        patternLayout.setChangeFragmentListener(layoutListener);
        patternLayout.applyIntent(intent);

        // show recommend message window
        patternLayout.setTitleDecorator(recommendDecorator);
        // Attaches the recommend message for pattern mode to the pattern child.
        recommendDecorator.showRecommend(getContext(), intent, VerifyMethod.PATTERN, patternLayout);
    }

    private void initPasscodeLayout(Intent intent) {
        // init pin layout
        ViewStub passcodeStub = (ViewStub)findViewById(R.id.hy);
        passcodeStub.setLayoutResource(R.layout.be);
        passcodeStub.inflate();

        // init passcode layout
        passcodeLayout = (AppLockChangePasswordLayout)findViewById(R.id.m9);
        // The caller-id extra configures the passcode child, defaulting to false.
        passcodeLayout.init(
                intent.getBooleanExtra( AppLockChangePasswordInstanceActivity.EXTRA_REQUEST_BY_CALLER_ID, false ) );
        passcodeLayout.setVaultPassword(vaultPassword);
        passcodeLayout.setChangeFragmentListener(layoutListener);
        passcodeLayout.readIntent(intent);

        passcodeLayout.setTitleDecorator(recommendDecorator);
        recommendDecorator.showRecommend(getContext(), intent, VerifyMethod.PASSCODE, passcodeLayout);
    }

    /**
     * Saves the visible input: the pattern when its layout is visible, otherwise the passcode
     * child, which must already be inflated.
     */
    public void handleBack() {
        if (patternLayout != null && patternLayout.getVisibility() == View.VISIBLE)
            patternLayout.onPasswordSaved();
        else
            passcodeLayout.complete();
    }
}
