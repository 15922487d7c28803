/*
 * Runs a two-step lock-pattern setup screen: the user draws a pattern, draws it again to confirm,
 * and on a match the pattern becomes the new unlock secret while the passcode settings are
 * switched off. refreshLayout must run before applyIntent, because applyIntent writes to views
 * that initViews looks up. applyIntent reads the launch options, sets step to 1 and renders it.
 * From then on patternListener moves step between 1 and 2 and calls showStep to redraw, and
 * handler message 256 undoes an error display after two seconds. Clicks, cancellation and the
 * final save are passed to a PasswordHostController set through setChangeFragmentListener.
 */
package ks.cm.antivirus.applock.password;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.security.util.ColorUtils;
import com.cmsecurity.notimanager.R;

import java.util.List;

import ks.cm.antivirus.applock.lockpattern.DisplayMode;
import ks.cm.antivirus.applock.lockpattern.LockPatternView;
import ks.cm.antivirus.applock.lockpattern.PatternListener;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.applock.lockscreen.ui.LockScreenBackgroundHelper;
import ks.cm.antivirus.applock.report.AppLockNewUserReportItem;
import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.recommend.RecommendController;
import ks.cm.antivirus.applock.ui.AppLockPromotionReport;
import ks.cm.antivirus.applock.ui.AppLockSafeQuestionActivity;
import ks.cm.antivirus.applock.util.AppLockDeviceUtils;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.applock.util.DeviceHelper;
import ks.cm.antivirus.antitheft.AntiTheftServices;
import ks.cm.antivirus.common.ui.TypefacedTextView;
import ks.cm.antivirus.feature.api.AntiTheftController;
import ks.cm.antivirus.feature.api.VaultController;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.vault.VaultManager;
import ks.cm.antivirus.view.ScanScreenView;

/**
 * The layout is its own click listener, and onClick dispatches by view id. The drawing callbacks
 * come through patternListener.
 */
public class AppLockChangeLockPatternLayout extends RelativeLayout implements View.OnClickListener {
    
    /**
     * Text colour for normal guidance messages in showStep events 1 and 2.
     */
    private static int colorNormal = Color.parseColor("#58595b");
    /**
     * Text colour for the too-short (event 2) and mismatch (event 3) messages.
     */
    private static int colorError = Color.parseColor("#f96e79");
            
    private TextView titleView;
    private TextView mainTextView;
    private TextView messageView;
    private TextView backButton;
    private TextView forgotPasswordView;
    private TextView cancelButton;

    private TextView switchToPasscodeView;

    /**
     * Headline for step one, set in applyIntent. Each listed launch mode picks the same string,
     * and any other mode leaves it null.
     */
    private String stepTitle;
    
    /**
     * Receives step and title updates only while recommendMode is on; see notifyDecorator.
     */
    private RecommendController titleDecorator;
    /**
     * Read from the "launch_mode" extra. Value 3 turns on recommendMode, and values 0 and 3 tell
     * the anti-theft controller that pattern setup started.
     */
    private int launchMode = 0;
    LockPatternView patternView = null;
    /**
     * Stays -1 until applyIntent sets it to 1, so patternListener ignores patterns before that. It
     * becomes 2 after an accepted first pattern and goes back to 1 on the back button.
     */
    int step = -1;
    
    /**
     * Becomes true in onPasswordSaved and is passed to listener.setInteractive when the navigation
     * bar is clicked.
     */
    private boolean passwordSet = false;
    
    /**
     * 在设置模式的情况下第一次设置的图案
     */
    String firstPattern = "";
    
    /**
     * 是否要在设置完密码后提示“密码设置完成”
     */
    private boolean promptResult = true;
    
    /**
     * Decides whether the switch-to-passcode link is shown during step one.
     */
    private boolean lockMethodSwitchEnabled = true;
    
    /**
     * When true, the reset-question hint stays hidden on the success panel.
     */
    private boolean vaultPassword = false;
    
    boolean recommendMode = false;
    /**
     * Stays -1 unless the intent carries the extra. It is only passed to
     * AppLockDeviceUtils.getLockType for reports.
     */
    int splashRecommendMode = -1;
    private boolean hideSubtitle = false;
    /**
     * When true, the step-one subtitle is blanked instead of formatted.
     */
    private boolean requestedByCallerId = false;
    
    /**
     * Taken from the intent. It is reported at PAGE_3 after an accepted first pattern and at
     * PAGE_4 after a successful confirmation.
     */
    AppLockNewUserReportItem reportItem = null;

    public AppLockChangeLockPatternLayout(Context context) {
        super(context);
    }

    public AppLockChangeLockPatternLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppLockChangeLockPatternLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Calling this again re-binds every click listener and clears the hints.
     */
    public void refreshLayout() {
        this.initViews();
    }
    
    public void setVaultPassword(boolean vaultPassword) {
        this.vaultPassword = vaultPassword;
    }

    /**
     * Looks up the child views, wires the click and pattern listeners and styles the background.
     * The forgot-password entry is shown and clickable only when a safe question has been set.
     */
    private void initViews() {
        ScanScreenView scanningBg = (ScanScreenView) this.findViewById(R.id.p5);
        scanningBg.setFitSystemWindowsSelf(true);
        scanningBg.initBackground();
        scanningBg.setBackgroundColor(getSafeResources().getColor(ColorUtils.getThemeColorResId()));
        scanningBg.setGradientColors(LockScreenBackgroundHelper.getStartColor(), LockScreenBackgroundHelper.getEndColor());

        View navigationBar = this.findViewById(R.id.ay);
        navigationBar.setOnClickListener(this);

        this.titleView = (TextView)this.findViewById(R.id.b1);
        this.mainTextView = (TextView)findViewById(R.id.l7);
        
        this.messageView = (TextView)findViewById(R.id.l8);
        
        this.patternView = (LockPatternView)findViewById(R.id.op);
        patternView.setOnPatternListener(patternListener);

        
        this.backButton = (TextView)findViewById(R.id.p9);

        this.forgotPasswordView = (TextView)this.findViewById(R.id.mi);
        View forgotPasswordContainer = findViewById(R.id.mh);
        // The forgot-password container and its text view are null-checked, unlike the other
        // views, so layouts without them still work.
        if (forgotPasswordContainer != null) {
            if (AppLockPrefs.getInstance().isSafeQuestionSet()) {
                forgotPasswordContainer.setVisibility(View.VISIBLE);
                if (this.forgotPasswordView != null) {
                    forgotPasswordView.setOnClickListener(this);
                }
            } else {
                forgotPasswordContainer.setVisibility(View.GONE);
                if (this.forgotPasswordView != null) {
                    forgotPasswordView.setOnClickListener(null);
                }
            }
        }
        this.cancelButton = (TextView)findViewById(R.id.mk);


        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        
        switchToPasscodeView = (TextView)this.findViewById(R.id.mc);
        switchToPasscodeView.setVisibility(View.VISIBLE);
        switchToPasscodeView.setOnClickListener(this);

        // On restricted devices the subtitle is hidden from the start.
        if (!DeviceHelper.isNotRestricted()) {
            messageView.setVisibility(View.GONE);
        }
        this.clearHints();
    }
    
    /**
     * Blanks the pattern hint and hides three hint views, including the reset-question hint (mg)
     * that the success panel reuses.
     */
    private void clearHints() {
        TextView patternHint = (TextView)this.findViewById(R.id.pa);
        patternHint.setText("");

        this.findViewById(R.id.pb).setVisibility(View.GONE);
        this.findViewById(R.id.pc).setVisibility(View.GONE);
        
        this.findViewById(R.id.mg).setVisibility(View.GONE);
    }

    /**
     * Resets step to 1 even when intent is null, in which case every option keeps its default
     * (launch mode 0, switching enabled, prompt on). It ends with showStep(0) to draw step one.
     */
    public void applyIntent(Intent intent) {
        this.step = 1;

        // retrieve intent
        if (intent != null) {
            reportItem = intent.getParcelableExtra("extra_report_item");
            this.launchMode = intent.getIntExtra("launch_mode", 0);
            this.lockMethodSwitchEnabled = intent.getBooleanExtra("enable_lock_method_switch", true);
            // showStep(0) at the end of this method sets this view again from
            // lockMethodSwitchEnabled, so its final state is VISIBLE when switching is enabled.
            switchToPasscodeView.setVisibility(lockMethodSwitchEnabled ? View.GONE : View.VISIBLE);
            
            this.promptResult = intent.getBooleanExtra("prompt_result", true);

            if (intent.hasExtra("label")) {
                titleView.setText(intent.getStringExtra("label"));
            } else {
                titleView.setText(R.string.pm);
            }

            // Only launch mode 3 counts as recommend mode, which gates the extra reports and the
            // decorator updates.
            this.recommendMode = (this.launchMode == 3);
            if (intent.hasExtra("extra_splash_recommend_mode")) {
                this.splashRecommendMode = intent.getIntExtra("extra_splash_recommend_mode", -1);
            }
            
            this.hideSubtitle = intent.getBooleanExtra("extra_hide_subtitle", false);
            if (this.hideSubtitle) {
                messageView.setVisibility(View.GONE);
            }
            
            this.requestedByCallerId = intent.getBooleanExtra("extra_requset_by_caller_id", false);
        }

        // Modes 0 and 3 also notify the anti-theft controller, if one exists, that pattern setup
        // is starting. Modes 1 and 2 only set the title.
        switch (launchMode) {
        case 0: 
            AntiTheftController controller = AntiTheftServices.getInstance();
            if (controller != null) controller.onPatternSetupStart();
            
            this.stepTitle = this.getContext().getString(R.string.p_);
            break;

        case 1:
        case 2:
            this.stepTitle = this.getContext().getString(R.string.p_);
            break;
        case 3: 
            AntiTheftController controller2 = AntiTheftServices.getInstance();
            if (controller2 != null) controller2.onPatternSetupStart();
            
            this.stepTitle = this.getContext().getString(R.string.p_);
            break;

        }

        showStep(0);
    }
    
    /**
     * Events: 0 renders the current step, 1 means drawing began, 2 means the pattern was too
     * short, 3 means the confirmation did not match, 4 locks input. Events 2 and 3 post message
     * 256 with a 2000 ms delay, and the handler then runs showStep(0) and clears the grid.
     */
    private void showStep(int event) {
        switch (event) {
        case 0:
            patternView.enableInput();
            if (step == 1) {
                this.backButton.setVisibility(View.INVISIBLE);
                this.switchToPasscodeView.setVisibility(lockMethodSwitchEnabled ? View.VISIBLE : View.GONE);
                patternView.clearPattern();
                mainTextView.setText(stepTitle);
                
                // For caller-id requests the subtitle is left empty. Otherwise string u is
                // formatted with string ln.
                if (requestedByCallerId) {
                    messageView.setText("");
                } else {
                    String subTitle = String.format(getResources().getString(R.string.u), getResources().getString(R.string.ln));
                    messageView.setText(subTitle);
                }
                messageView.setTextColor(getSafeColor(R.color.bp));
                this.notifyDecorator(event, step, stepTitle, this.mainTextView.getCurrentTextColor());
            } else if (step == 2) {
                
                // This branch also runs when the handler resets after a step-two mismatch, so
                // onPatternConfirmStart can fire more than once in one setup.
                AntiTheftController controller = AntiTheftServices.getInstance();
                if (controller != null) controller.onPatternConfirmStart();
                
                mainTextView.setText(R.string.p7);
                messageView.setTextColor(colorNormal);
                this.notifyDecorator(event, step, mainTextView.getText().toString(), this.mainTextView.getCurrentTextColor());
                messageView.setText(R.string.p5);
                messageView.setVisibility(View.VISIBLE);
                this.backButton.setVisibility(View.VISIBLE);
                this.switchToPasscodeView.setVisibility(View.GONE);
                
                // Recommend mode reports event 82 each time step two is rendered.
                if (this.recommendMode) {
                    AppLockReporter.reportAppLockFull(3, 82, "0", "0", false, AppLockDeviceUtils.getLockType(this.splashRecommendMode), 1);
                }
            }
            break;

        case 1:
            // Drawing started: the neutral prompt replaces any error text, unless subtitles are
            // hidden.
            if (this.hideSubtitle) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
            }
            messageView.setTextColor(colorNormal);
            messageView.setText(R.string.fj);
            this.notifyDecorator(event, step, messageView.getText().toString(), colorNormal);
            break;
            
        // step stays unchanged, so after the delayed reset the user retries the same step.
        case 2:
            patternView.setDisplayMode(DisplayMode.Wrong);
            handler.sendEmptyMessageDelayed(256, 2000);
            messageView.setVisibility(View.VISIBLE);
            messageView.setTextColor(colorError);
            messageView.setText(R.string.fi);
            this.notifyDecorator(event, step, messageView.getText().toString(), colorError);
            break;
            
        // The back button is shown so the user can abandon the confirmation and redraw the first
        // pattern.
        case 3:
            patternView.setDisplayMode(DisplayMode.Wrong);
            handler.sendEmptyMessageDelayed(256, 2000);
            messageView.setVisibility(View.VISIBLE);
            messageView.setTextColor(colorError);
            messageView.setText(R.string.fk);
            this.backButton.setVisibility(View.VISIBLE);
            this.notifyDecorator(event, step, messageView.getText().toString(), colorError);
            break;
            
        // Freezes the grid and leaves only the back button available.
        case 4:
            patternView.disableInput();
            this.backButton.setVisibility(View.VISIBLE);
            this.cancelButton.setVisibility(View.GONE);
            this.backButton.setVisibility(View.VISIBLE);
            break;
            
        default:
            break;
       }
    }

    /**
     * Falls back to the application's resources if the view's getResources throws.
     */
    Resources getSafeResources() {
        Resources res;
        try {
            res = this.getResources();
        } catch (Exception e) {
            res = MobileDubaApplication.getInstance().getResources();
        }
        return res;
    }

    /**
     * Returns black instead of failing when no resources are available.
     */
    private int getSafeColor(int colorRes) {
        Resources res = getSafeResources();
        if (res == null)
            return Color.BLACK;
        return res.getColor(colorRes);
    }


    private PatternListener patternListener = new PatternListener() {
        
        // Removing pending message 256 stops the delayed reset from clearing a pattern the user
        // has just begun to draw.
        @Override
        public void onPatternStart() { 
            showStep(1);
            handler.removeMessages(256);
        }
        
        @Override
        public void onPatternCleared() {}
        
        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {}
        
        
        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // Any step other than 1 or 2, including -1 before applyIntent, does nothing.
            switch (step) {
            
            //step 1, set pattern
            case 1:
                // Patterns need at least four cells. For example, a three-cell pattern gives
                // showStep(2) and leaves step at 1.
                if (pattern.size() < 4) {
                    showStep(2);
                } else {

                    // Keeps the string form of the first pattern for comparison, then clears the
                    // grid and renders step two.
                    firstPattern = PatternUtils.patternToString(patternView.getPattern());
                    step = 2; // go the next step
                    patternView.clearPattern();
                    showStep(0);
                    if (reportItem != null) reportItem.setActionAndReport(AppLockNewUserReportItem.PAGE_3);
                }
                // In recommend mode event 99 is reported after every step-one attempt, including
                // too-short ones.
                if (recommendMode) {
                    AppLockReporter.reportAppLockFull(3, 99, "0", "0", false, AppLockDeviceUtils.getLockType(splashRecommendMode), 1);
                }
                break;
                
            //step 2, confirm pattern
            case 2:
                // The confirmation is compared by the string forms that
                // PatternUtils.patternToString gives.
                String secondPattern = PatternUtils.patternToString(patternView.getPattern());

                if (firstPattern.equals(secondPattern)) { // first/second match
                    
                    // With no lock secret yet, or in recommend mode, the host is asked to show
                    // itself when first-time setup is needed or no account name exists, and only
                    // otherwise is the pattern saved. If listener is null or locked, nothing is
                    // saved here, but event 83 is still reported.
                    if (recommendMode || !AppLockHelper.hasLockSecret()) {
                        if (listener != null && !listener.isLocked()) {
                            if (AppLockHelper.needsFirstTimeSetup() && listener != null) {
                                listener.show();
                            } else if (TextUtils.isEmpty(AppLockHelper.getAccountName())) {
                                listener.show();
                            } else {
                                onPasswordSaved();
                            }
                        }
                        AppLockReporter.reportAppLockFull(3, 83, "0", "0", false, AppLockDeviceUtils.getLockType(splashRecommendMode), 1);
                    } else {
                        onPasswordSaved();
                    }

                    if (reportItem != null) {
                        reportItem.setSelectAppNum(AppLockNewUserReportItem.getLockedAppCount());
                        reportItem.setActionAndReport(AppLockNewUserReportItem.PAGE_4);
                    }
                    
                } else {
                    // step stays 2 and firstPattern is kept, so the next attempt is compared with
                    // the same first pattern.
                    showStep(3); // don't match
                }
                break;
                
            default:
                break;
            }
        }
    };

    /**
     * Message 256 is the delayed reset after an error. The null check covers a message handled
     * before initViews has found the grid.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            
            switch (msg.what) {
            case 256:
                if (patternView != null) {
                    showStep(0);
                    patternView.clearPattern();
                }
                break;
            }
        }

    };
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        // Switch-to-passcode link: asks the host to change to passcode entry, reporting event 80
        // first in recommend mode.
        case R.id.mc:
            if (this.listener != null) {
                if (this.recommendMode) {
                    AppLockReporter.reportAppLockFull(3, 80, "0", "0", false, AppLockDeviceUtils.getLockType(this.splashRecommendMode), 1);
                }
                this.listener.setMode(VerifyMethod.PASSCODE);
            }
            break;
            
        case R.id.mi:
            this.openSafeQuestion();
            break;
            
        // Back button: cancels any pending reset. From step two it returns to step one, and the
        // stored firstPattern is replaced at the next accepted pattern. In every step the host is
        // then told to switch to pattern mode.
        case R.id.p9:
            handler.removeMessages(256);
            switch (step) {
            case 1:
                showStep(0);
                break;
            case 2:
                step = 1;// from title showed step two of setting password, return to the first step
                showStep(0);
                
                
                // Rendering step one leaves the subtitle visible, so it is hidden again here when
                // the intent asked for no subtitle.
                if (this.hideSubtitle) {
                    messageView.setVisibility(View.GONE);
                }
                break;
            }
            if (this.listener != null) {
                this.listener.switchMode(VerifyMethod.PATTERN);
            }
            break;
            
        case R.id.mk:
            this.notifyCancelled();
            break;
            
        // Navigation bar: tells the host whether a password has been saved in this session.
        case R.id.ay:
            if (this.listener != null) {
                this.listener.setInteractive(this.passwordSet);
            }
            break;
        }
    }
    
    /**
     * Opens the safe-question screen, marked as coming from forgot password. startIntent records
     * the pattern as verified before launching it.
     */
    private void openSafeQuestion() {
        Intent intent = new Intent(this.getContext(), AppLockSafeQuestionActivity.class);
        intent.putExtra("page_from_forgot_pw", true);
        startIntent(intent);
    }
    
    private void startIntent(Intent intent) {
        GlobalPref.getInstance().setCmsPatternVerified(true);
        this.getContext().startActivity(intent);
    }


    /**
     * Boolean overload of setVisibility: false maps to GONE, not INVISIBLE.
     */
    public void setVisibility(boolean visible) {
        this.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    public void setChangeFragmentListener(PasswordHostController listener) {
        this.listener = listener;
    }

    /**
     * Cancelling only asks the host to hide, and does nothing when no host is set.
     */
    private void notifyCancelled() {
        if (this.listener != null) 
            this.listener.hide();
    }
    
    /**
     * Host controller that every navigation, show, hide and release request is sent to. It may be
     * null.
     */
    PasswordHostController listener = null;
    

    public void setTitleDecorator(RecommendController decortator) {
        this.titleDecorator = decortator;
    }

    /**
     * Updates go out only when a decorator is set and recommendMode is on.
     */
    private void notifyDecorator(int event, int step, String title, int color) {
        if (this.titleDecorator != null && this.recommendMode) {
            this.titleDecorator.updateStatus(event, step, title, color, this);
        }
    }
    
    /**
     * Reads the pattern still drawn on patternView, so it has to run while the confirmed pattern
     * is on the grid, as in patternListener. It stores the pattern as the vault password, saves
     * and commits it for the app lock, then turns the passcode settings off.
     */
    public void onPasswordSaved() {
        this.passwordSet = true;
        
        String patternStr = PatternUtils.patternToPassword(patternView.getPattern());
        VaultController vaultController =  VaultManager.getController();
        if (vaultController != null) {
            vaultController.setPassword(patternStr);
            vaultController.setUsePasscode(false);
        }
        
        // Clears the backup unlock timestamp by setting it to zero.
        GlobalPref.getInstance().setBackupUnlockTimestamp(0L);

        // savePattern comes before commitPattern. The lock service cache is then cleared.
        PatternUtils.savePattern(patternView.getPattern());

        PatternUtils.commitPattern();
        LockServiceClient.requestCacheClear();
        
        AppLockReporter.reportAppLock(3, 44, 1);
        AppLockReporter.reportEvent(new AppLockPromotionReport(10), 1);

        // Switches the app lock from passcode to pattern and blanks the stored passcode.
        AppLockPrefs.getInstance().setUsePasscode(false);
        LockServiceClient.setAppsEnabled(false);

        AppLockPrefs.getInstance().setUseRandomKeypad(false);
        AppLockPrefs.getInstance().setPasscode("");
        AppLockPrefs.getInstance().setUsingDefaultPasscode(false);
        GlobalPref.getInstance().setCmsPatternVerified(true);
        
        // With promptResult on, the success panel (p_) replaces the setup panel (p6). Otherwise
        // the host is hidden at once.
        if (this.promptResult) {
            
            findViewById(R.id.p6).setVisibility(View.GONE);
            findViewById(R.id.p_).setVisibility(View.VISIBLE);
            
            // Both branches only hide the reset-question hint, and clearHints has already hidden
            // it.
            TypefacedTextView resetQuestionHint = (TypefacedTextView) findViewById(R.id.mg);
            if (vaultPassword) {
                resetQuestionHint.setVisibility(View.GONE);
            } else if (!AppLockHelper.needsSetup()) {
                resetQuestionHint.setVisibility(View.GONE);
            }

            
        } else {
            this.notifyCancelled();
        }
        
        // The host is released in both cases, after the success panel is shown or the host is
        // hidden.
        if (this.listener != null) {
            this.listener.release();
        }
    }

    public boolean isPasswordSet() {
        return passwordSet;
    }
}
