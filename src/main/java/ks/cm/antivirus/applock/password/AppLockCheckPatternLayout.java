/*
 * Checks a drawn unlock pattern and reports the outcome through a PasscodeCheckListener.
 * bindIntent reads the titles, subtitle, vault flag and method-switch flag from intent extras,
 * then wires up the views, and must be called before use. A pattern of four or more cells is
 * matched against the vault password or the app lock pattern. A shorter or wrong pattern notifies
 * the anti-theft controller, shows a wrong state and posts a message that restores the default
 * look one second later. Clicks on back, forgot-password and switch-method views become listener
 * calls.
 */
package ks.cm.antivirus.applock.password;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.security.util.ColorUtils;
import com.alterel.security.util.DeviceUtils;
import com.alterel.security.util.NetworkUtil;
import com.cmsecurity.notimanager.R;

import java.util.List;

import ks.cm.antivirus.antitheft.AntiTheftServices;
import ks.cm.antivirus.applock.lockpattern.DisplayMode;
import ks.cm.antivirus.applock.lockpattern.LockPatternView;
import ks.cm.antivirus.applock.lockpattern.PatternListener;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.applock.lockscreen.ui.LockScreenBackgroundHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.feature.api.AntiTheftController;
import ks.cm.antivirus.feature.api.VaultController;
import ks.cm.antivirus.main.MyCrashHandler;
import ks.cm.antivirus.vault.VaultManager;
import ks.cm.antivirus.view.ScanScreenView;

public class AppLockCheckPatternLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Subtitle text colour used in the default state.
     */
    private static int textColor = Color.parseColor("#58595b");
    private static final int whiteColor = Color.parseColor("#ffffff");
    private ScanScreenView scanScreenView;
    private TextView titleView;
    private TextView subtitleView;
    private View dimView;

    private Intent intent = null;
    private String title = null;
    private String mainTitle = null;
    private String subtitle = null;
    /**
     * When true, patterns are compared with the vault controller's password instead of the app
     * lock pattern.
     */
    private boolean useVaultPassword = false;
    /**
     * Read from the intent in initViews; stays false when there is no intent.
     */
    private boolean showMethodSwitch = false;

    /**
     * Null until initViews runs; the handler checks it before resetting.
     */
    LockPatternView patternView = null;
    private TextView switchMethodView = null;


    public AppLockCheckPatternLayout(Context context) {
        super(context);
    }

    public AppLockCheckPatternLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppLockCheckPatternLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void refreshScanColors() {
        scanScreenView.setBackgroundColors(LockScreenBackgroundHelper.getStartColor(), LockScreenBackgroundHelper.getEndColor());
    }

    /**
     * Drops any queued reset, so a pending one cannot clear the pattern after the host pauses.
     */
    public void cancelPendingMessages() {
        handler.removeMessages(MSG_RESET_LOCK);
        handler.removeMessages(MSG_DISMISS);
    }

    /**
     * readExtras must run first because initViews uses the fields it fills.
     */
    public void bindIntent(Intent intent) {
        this.intent = intent;
        readExtras();
        initViews();
    }

    /**
     * Overload used by the host; false maps to GONE, so the hidden method takes no space.
     */
    public void setVisibility(boolean show) {
        setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A null intent leaves every field as it was. A missing main title or subtitle becomes null
     * here, and initViews later replaces it with a string resource.
     */
    private void readExtras() {
        if (this.intent != null) {
            this.title = this.intent.getStringExtra("extra_title");

            if (this.intent.hasExtra("extra_main_title")) {
                mainTitle = this.intent.getStringExtra("extra_main_title");
            } else {
                mainTitle = null;
            }

            if (this.intent.hasExtra("extra_subtitle")) {
                subtitle = this.intent.getStringExtra("extra_subtitle");
            } else {
                subtitle = null;
            }

            useVaultPassword = this.intent.getBooleanExtra("use_vault_password", false);
        }
    }

    public void setListener(PasscodeCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Receives back, switch, forgot-password and correct-pattern events; every call site checks it
     * for null.
     */
    PasscodeCheckListener listener;

    private void initViews() {
        findViewById(R.id.ay).setOnClickListener(this);

        // This local shadows the titleView field, which is assigned further down from a different
        // id.
        TextView titleView = (TextView) findViewById(R.id.b1);
        titleView.setText(this.title);

        patternView = (LockPatternView) findViewById(R.id.op);
        // Stealth and arrow modes are always set to opposite values: the invisible-path preference
        // hides the drawn path and turns arrows off.
        patternView.setInStealthMode(
                AppLockPrefs.getInstance().isInvisiblePatternPath());
        patternView
                .setInArrowMode(!AppLockPrefs.getInstance().isInvisiblePatternPath());
        patternView.setOnPatternListener(patternListener);

        scanScreenView = (ScanScreenView) findViewById(R.id.on);
        // Null-checked here and in showStatus; when present, the view is initialised and given the
        // theme colour.
        if (null != scanScreenView) {
            scanScreenView.init();
            scanScreenView.setBackgroundColor(getResources().getColor(
                    ColorUtils.getThemeColorResId()));
        }

        this.titleView = (TextView) findViewById(R.id.l7);
        this.subtitleView = (TextView) findViewById(R.id.l8);
        // dimView and scanScreenView are the same view, found by the same id.
        this.dimView = findViewById(R.id.on);

        // Defaults are used only when the intent supplied no value, so after this the subtitle is
        // non-null.
        if (mainTitle == null) {
            mainTitle = getContext().getString(R.string.pa);
        }

        if (subtitle == null) {
            subtitle = getContext().getString(R.string.pc);
        }

        this.titleView.setText(mainTitle);
        this.subtitleView.setText(subtitle);
        this.subtitleView.setVisibility(View.VISIBLE);

        // Two different views both lead into the forgot-password flow through onClick.
        TextView forgot = (TextView) findViewById(R.id.gt);
        forgot.setOnClickListener(this);
        findViewById(R.id.l6).setOnClickListener(this);

        switchMethodView = (TextView) findViewById(R.id.mc);

        if (intent != null) {
            showMethodSwitch = intent.getBooleanExtra("enable_lock_method_switch", false);
        }
        // INVISIBLE rather than GONE keeps the space reserved. The PatternUtils disable check
        // hides the switch even when the intent enables it.
        switchMethodView.setVisibility(
                showMethodSwitch ? View.VISIBLE : View.INVISIBLE);
        if (PatternUtils.isPatternSwitchDisabled()) {
            switchMethodView.setVisibility(View.INVISIBLE);
        }
        switchMethodView.setOnClickListener(this);

        // Dimensions are returned in pixels, hence COMPLEX_UNIT_PX.
        if (ActivityStarter.isSmallScreen()) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cd));
            forgot.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cc));
        }
    }

    @Override
    public void onClick(View v) {
        // Both forgot-password views share one branch: report the event, then let notifyResult
        // choose the listener call.
        switch (v.getId()) {
            case R.id.ay: {
                if (this.listener != null) {
                    this.listener.onBackClick();
                }
            }
            break;
            case R.id.gt:
            case R.id.l6: {
                AppLockReporter.reportAppLockNamed(1, 183, "0", 1);
                notifyResult();
            }
            break;
            case R.id.mc: {
                if (this.listener != null) {
                    this.listener.onSwitchMethod();
                }
            }
            break;
        }
    }

    /**
     * UI state type
     */
    private static final int STATE_DEFAULT = 1;
    private static final int STATE_WRONG = 2;

    /**
     * STATE_DEFAULT restores the dim view, the theme background and the subtitle. STATE_WRONG only
     * recolours the background, with one colour for special devices and another for the rest.
     * Other values do nothing. Any exception goes to the crash handler and is printed instead of
     * being thrown.
     */
    private void showStatus(int state) {
        try {
            switch (state) {
                case STATE_DEFAULT:// default
                    setDimVisibility(View.VISIBLE);

                    if (null != this.scanScreenView) {
                        this.scanScreenView
                                .setBackgroundColor(getResources().getColor(
                                        ColorUtils.getThemeColorResId()));
                    }

                    if (this.subtitle == null) {
                        subtitleView.setVisibility(View.INVISIBLE);
                    } else {
                        subtitleView.setTextColor(textColor);
                        subtitleView.setText(this.subtitle);
                        subtitleView.setVisibility(View.VISIBLE);
                    }
                    break;

                case STATE_WRONG:// wrong
                    if (DeviceUtils.isSpecialDevice()) {
                        if (null != this.scanScreenView) {
                            this.scanScreenView.setBackgroundColor(getResources()
                                    .getColor(R.color.cq));
                        }
                    } else {
                        if (null != this.scanScreenView) {
                            this.scanScreenView.setBackgroundColor(getResources()
                                    .getColor(R.color.cf));
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            MyCrashHandler.getInstance().handleFatalCrash(e);
            e.printStackTrace();
        }
    }

    /**
     * Only VISIBLE has an effect; GONE and any other value leave the dim view unchanged.
     */
    private void setDimVisibility(int visibility) {
        switch (visibility) {
            case View.VISIBLE:
                this.dimView.setVisibility(View.VISIBLE);
                break;
            case View.GONE:
                break;
        }
    }

    /**
     * Message ids handled by {@link #handler}.
     */
    private static final int MSG_RESET_LOCK = 0x100;
    private static final int MSG_DISMISS = 0x01;

    /**
     * Created in a field initializer, so it is bound to the Looper of the thread that constructs
     * the view.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Clears the wrong pattern and restores stealth from preferences, undoing the
                // visible path forced after a mismatch. It then returns to the default look.
                case MSG_RESET_LOCK:
                    if (patternView != null) {
                        patternView.clearPattern();
                        patternView.setInStealthMode(AppLockPrefs
                                .getInstance().isInvisiblePatternPath());
                        showStatus(STATE_DEFAULT);
                    }
                    break;
                // Handled as a no-op, though onPause and cancelPendingMessages still remove it.
                case MSG_DISMISS:
                    break;
            }
        }

    };

    /**
     * Checks the pattern against the vault password or the app lock password.
     */
    private boolean checkPattern(List<LockPatternView.Cell> list) {
        // Stays false when vault mode is on but no vault controller is available.
        boolean rightPattern = false;
        if (this.useVaultPassword) {
            VaultController operator = VaultManager.getController();
            if (null != operator) {
                rightPattern = PatternUtils.matchPattern(list, operator.getPassword());
            }
        } else {
            rightPattern = PatternUtils.checkPattern(list);
        }

        return rightPattern;
    }

    private void notifyResult() {
        // With a safety question set, forgot-password always goes to onForgotPassword. Otherwise
        // network availability chooses between onForgotPassword and onForgotPasswordNoNetwork.
        if (AppLockPrefs.getInstance().isSafeQuestionSet()) {
            if (this.listener != null) {
                this.listener.onForgotPassword();
            }
        } else {
            if (NetworkUtil.isNetworkAvailable(getContext())) {
                if (this.listener != null) {
                    this.listener.onForgotPassword();
                }
            } else {
                if (this.listener != null) {
                    this.listener.onForgotPasswordNoNetwork();
                }
            }
        }
    }

    /**
     * Same removals as cancelPendingMessages.
     */
    public void onPause() {
        handler.removeMessages(MSG_RESET_LOCK);
        handler.removeMessages(MSG_DISMISS);
    }

    private PatternListener patternListener = new PatternListener() {

        @Override
        public void onPatternStart() {
            // Removing the queued reset stops a reset left over from a previous failure, due
            // within 1000ms, from wiping the pattern now being drawn.
            patternView.setInStealthMode(AppLockPrefs.getInstance()
                    .isInvisiblePatternPath());
            handler.removeMessages(MSG_RESET_LOCK);
        }

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // Fewer than four cells counts as a failure without any comparison. For example, a
            // 3-cell pattern takes this branch and a 4-cell one is checked.
            if (pattern.size() < 4) {
                AntiTheftController antiTheftController = AntiTheftServices.getInstance();
                if (antiTheftController != null) {
                    antiTheftController.onPasswordFailed();
                }
                patternView.setDisplayMode(DisplayMode.Wrong);
                handler.sendEmptyMessageDelayed(MSG_RESET_LOCK, 1000);
                showStatus(STATE_WRONG);
            } else {
                // On success no reset is posted; the listener decides what happens next.
                boolean isMatched = checkPattern(pattern);
                if (isMatched) {
                    if (listener != null) {
                        listener.onPasswordCorrect();
                    }
                } else {
                    AntiTheftController antiTheftController = AntiTheftServices.getInstance();
                    if (antiTheftController != null) {
                        antiTheftController.onPasswordFailed();
                    }

                    // Stealth is switched off so the wrong path stays visible even when paths are
                    // normally hidden; the reset message later restores the preference.
                    patternView.setInStealthMode(false);
                    patternView.setDisplayMode(DisplayMode.Wrong);
                    handler.sendEmptyMessageDelayed(MSG_RESET_LOCK, 1000);
                    showStatus(STATE_WRONG);
                }
            }
        }
    };
}
