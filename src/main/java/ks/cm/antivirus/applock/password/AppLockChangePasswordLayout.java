/*
 * Walks the user through setting a new passcode in two steps. In the Set step the first entry is
 * captured. In the Confirm step that entry becomes the PasswordManager's expected value, so the
 * second entry is checked against it. init binds the views, builds a PasswordManager in Setting
 * mode and starts at Set; readIntent must run after init because it writes to labelText and
 * warningText and reads the confirming flag. uiCallback and clickListener drive every step change.
 * A successful match ends in complete() or is handed to the PasswordHostController, and
 * onPasswordChanged stores the passcode in AppLockPrefs and in the vault controller.
 */
package ks.cm.antivirus.applock.password;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.security.util.ColorUtils;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.lockscreen.ui.LockScreenBackgroundHelper;
import ks.cm.antivirus.applock.recommend.RecommendController;
import ks.cm.antivirus.applock.report.AppLockNewUserReportItem;
import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.ui.AppLockPromotionReport;
import ks.cm.antivirus.applock.ui.AppLockSafeQuestionActivity;
import ks.cm.antivirus.applock.ui.PasswordListener;
import ks.cm.antivirus.applock.ui.PasswordManager;
import ks.cm.antivirus.applock.ui.PasswordMode;
import ks.cm.antivirus.applock.util.AppLockDeviceUtils;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.common.ui.TypefacedButton;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.feature.api.VaultController;
import ks.cm.antivirus.view.ScanScreenView;
import ks.cm.antivirus.vault.VaultManager;

public class AppLockChangePasswordLayout extends RelativeLayout {
	private View contentView;
	private TextView labelText;
	private TextView warningText;
	TextView titleText;
	TextView forgotPasswordText;
	private PasswordManager passwordManager;
	private String password;
	private TypefacedButton confirmButton;
	private TextView switchToPatternText;
	
	/**
	 * Taken from the "prompt_result" extra, true by default; when true, onPasswordChanged swaps in
	 * the result views instead of ending the flow.
	 */
	private boolean promptOnResult = true;
	private boolean vaultPassword = false;
	/**
	 * Only consulted when promptOnResult is false; either branch ends in notifyChangeDone, since
	 * finishFlow calls it too.
	 */
	private boolean resetByRequest = false;
	
	/**
	 * Set by complete() and passed to the host's setInteractive when the settings button (ay) is
	 * clicked.
	 */
	boolean completed = false;
	private int launchMode = 0;
	/**
	 * True only when the "launch_mode" extra equals 3; gates the new-user reports and title
	 * decorator callbacks.
	 */
	boolean newUserMode = false;

	private boolean showRecommend = false;
	private boolean hideSubtitle = false;
	private boolean confirming = false;
	/**
	 * Defaults to -1 when the extra is absent; only used to pick the lock type passed to
	 * AppLockDeviceUtils.getLockType in reports.
	 */
	int splashRecommendMode = -1;
	AppLockNewUserReportItem reportItem = null;
	/**
	 * Current step; changed only through setState, which also resets input and button state.
	 */
	PasswordStep state;
	PasswordHostController changeListener;
	private RecommendController titleDecorator;
	
	public AppLockChangePasswordLayout(Context context) {
		super(context);
	}

	public AppLockChangePasswordLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppLockChangePasswordLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
    final void openSafeQuestion() {
        Intent intent = new Intent(getContext(),AppLockSafeQuestionActivity.class);
        intent.putExtra("page_from_forgot_pw", true);
        launchIntent(intent);
    }

    /**
     * Marks the pattern as verified in GlobalPref before leaving this screen, the same flag
     * onPasswordChanged sets after a successful change.
     */
    private void launchIntent(Intent intent){
        GlobalPref.getInstance().setCmsPatternVerified(true);
        getContext().startActivity(intent);
    }

	/**
	 * The order matters: bindViews fills contentView, which setupPasswordManager hands to the
	 * PasswordManager, and setState needs both the views and the manager.
	 */
	public void init(boolean confirming) {
		this.confirming = confirming;
    	// R.id.mc is the same view bindViews stores as switchToPatternText; this is its only click
    	// listener.
    	View tabPattern = findViewById(R.id.mc);
    	if (tabPattern != null) {
    		tabPattern.setOnClickListener(clickListener);
    	}
		bindViews();
		setupPasswordManager();
		setState(PasswordStep.Set);
	}
	
    public void setVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
    
    public void setChangeFragmentListener(PasswordHostController listener) {
        changeListener = listener;
    }
    
    public void setVaultPassword(boolean vault) {
        this.vaultPassword = vault;
    }
    
    /**
     * Disabling hides the button entirely rather than just greying it, so in the Set step it
     * appears only once input exists.
     */
    final void setButtonEnabled(boolean enable) {
        if (enable) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setBackgroundResource(R.drawable.ae);
            confirmButton.setTextColor(Color.WHITE);
            confirmButton.setClickable(true);
        } else {
            confirmButton.setVisibility(View.INVISIBLE);
            confirmButton.setBackgroundResource(R.drawable.x);
            confirmButton.setTextColor(resolveColor(R.color.bw));
            confirmButton.setClickable(false);
        }
    }

    
    private void bindViews() {
    	ScanScreenView v = (ScanScreenView) findViewById(R.id.l5);
    	v.setFitSystemWindowsSelf(true);
		v.resetBackground();
		v.setBackgroundColor(getResources().getColor(
				ColorUtils.getThemeColorResId()));
    	v.setGradientColors(LockScreenBackgroundHelper.getStartColor(),LockScreenBackgroundHelper.getEndColor());
        labelText = (TextView) findViewById(R.id.b1);
		titleText = (TextView) findViewById(R.id.l7);
		warningText = (TextView) findViewById(R.id.l8);

		contentView = findViewById(R.id.lk);
		confirmButton = (TypefacedButton) findViewById(R.id.md);
		switchToPatternText = (TextView) findViewById(R.id.mc);
        forgotPasswordText = (TextView)findViewById(R.id.mi);
		View forgotPwdContainer = findViewById(R.id.mh);
		// The forgot-password link is shown only when a safe question exists; otherwise its
		// listener is removed as well as the container hidden.
		if(null != forgotPwdContainer){
            if(AppLockPrefs.getInstance().isSafeQuestionSet()){
                forgotPwdContainer.setVisibility(View.VISIBLE);
                if(null != forgotPasswordText)
                    forgotPasswordText.setOnClickListener(clickListener);
            }else {
                forgotPwdContainer.setVisibility(View.GONE);
                if(null != forgotPasswordText)
                    forgotPasswordText.setOnClickListener(null);
            }
        }
		View btnSettings = findViewById(R.id.ay);
		if (btnSettings != null) {
			btnSettings.setOnClickListener(clickListener);
		}
		if (confirmButton != null) {
			confirmButton.setOnClickListener(clickListener);
		}
	}
    
    private void setupPasswordManager() {
		passwordManager = new PasswordManager(contentView, PasswordMode.Setting);
		passwordManager.setListener(uiCallback);
		View btnBack = findViewById(R.id.mk);
		btnBack.setOnClickListener(clickListener);
	}

    /**
     * Every call clears the current input and disables the button, so returning to Set from
     * Confirm starts with an empty entry.
     */
    final void setState(PasswordStep sts) {
        state = sts;
        passwordManager.reset();
        updateSubtitle();
        setButtonEnabled(false);
        switch (sts) {
            case Set:
                switchToPatternText.setVisibility(View.VISIBLE);
                titleText.setText(R.string.p_);
                confirmButton.setText(R.string.ek);
                confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ci));
                confirmButton.setBackgroundResource(R.drawable.x);
                // No expected value in Set, so the manager does not compare; confirmPassword fills
                // it in just before moving to Confirm.
                passwordManager.setExpectedPassword(null);
                break;
            case Confirm:
                switchToPatternText.setVisibility(View.INVISIBLE);
                titleText.setText(R.string.p_);
                confirmButton.setText(R.string.cz);
                // Although setButtonEnabled(false) ran above, Confirm shows the button as a plain
                // text button that stays clickable; in this step clickListener treats a click as
                // "start over at Set".
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setClickable(true);
                confirmButton.setTextColor(resolveColor(R.color.hz));
                confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cj));
                confirmButton.setBackgroundDrawable(null);
                if (confirming) {
                    titleText.setText(R.string.p7);
                }

                break;
        }
        // Forwarded only in new-user mode with a decorator attached, see notifyTitleDecorator.
        notifyTitleDecorator(state, titleText.getText().toString());
    }
    
    /**
     * Chooses subtitle text and visibility from state, confirming, hideSubtitle and showRecommend.
     * For example, Set with confirming=false, showRecommend=true and hideSubtitle=false shows the
     * formatted recommendation text; Confirm with confirming=false shows p7. Any colour set by
     * setWarning is reset to the normal colour.
     */
    final void updateSubtitle() {
        if (null == warningText) {
            return;
        }
        if (state == PasswordStep.Set) {
            if (confirming) {
                warningText.setVisibility(View.GONE);
            } else {
                String msg = String.format(getResources().getString(R.string.u),getResources().getString(R.string.ln));
                warningText.setText(msg);
                if (hideSubtitle) {
                    warningText.setVisibility(View.GONE);
                } else {
                    warningText.setVisibility(showRecommend ? View.VISIBLE : View.GONE);
                }
            }
        } else {
            if(confirming){
                warningText.setVisibility(GONE);
            }else{
                warningText.setText(R.string.p7);
                warningText.setVisibility(View.VISIBLE);
            }
        }
        warningText.setTextColor(resolveColor(R.color.bp));
    }
    
    /**
     * Acts only in the Set step: the typed value becomes both the stored password and the expected
     * value, then the screen moves to Confirm.
     */
    final void confirmPassword() {
        if (state == PasswordStep.Set) {
            if(newUserMode){
                AppLockReporter.reportAppLockFull(
                        3,
                        84,
                        "0",
                        "0",
                        false,
                        AppLockDeviceUtils
                                .getLockType(splashRecommendMode),1);
            }
            password = passwordManager.getInput();
            passwordManager.setExpectedPassword(password);
            if (reportItem != null) {
                reportItem.setActionAndReport(AppLockNewUserReportItem.PAGE_3);
            }
            setState(PasswordStep.Confirm);
        }
    }

    /**
     * Persists the new passcode to the vault controller, when one exists, and to AppLockPrefs,
     * re-enables locked apps, asks the lock service to clear its cache and clears the
     * default-passcode flag. After that the user either sees the result panel or the host is
     * released.
     */
    protected void onPasswordChanged() {
		VaultController controller = VaultManager.getController();
		if (null != controller) {
			controller.setPassword(password);
			controller.setUsePasscode(true);
		}
		AppLockReporter.reportAppLock(3, 35, 1);
		AppLockReporter.reportEvent(new AppLockPromotionReport(9),1);
		AppLockPrefs.getInstance().setUsePasscode(true);
        AppLockPrefs.getInstance().setPasscode(password);
        LockServiceClient.setAppsEnabled(true);
        LockServiceClient.requestCacheClear();
        AppLockPrefs.getInstance().setUsingDefaultPasscode(false );
        GlobalPref.getInstance().setCmsPatternVerified(true);
        if (promptOnResult) {
            // Result panel: the input area (m_) is hidden and the done view (me) shown; for a
            // vault password the extra view mg is hidden too.
            findViewById(R.id.m_).setVisibility(View.GONE);
            findViewById(R.id.me).setVisibility(View.VISIBLE);
            if(vaultPassword){
                findViewById(R.id.mg).setVisibility(View.GONE);
            }
        } else {
            if (resetByRequest){
                notifyChangeDone();
            }else{
                finishFlow();
            }
        }
	}

    final void notifyChangeDone() {
        if (changeListener != null) {
            changeListener.release();
        }
    }

    /**
     * Runs updateSubtitle first so its state-based visibility rules apply, then overrides text and
     * colour and forces the warning visible.
     */
    final void setWarning(int resId) {
        if (warningText != null) {
			updateSubtitle();
			warningText.setText(resId);
			warningText.setTextColor(resolveColor(R.color.bx));
			warningText.setVisibility(View.VISIBLE);
            notifyTitleDecorator(state,titleText.getText().toString());
		}
    }

    /**
     * Falls back to black when no Resources are available.
     */
    private int resolveColor(int id) {
        Resources r = getResources();
        return r == null ? Color.BLACK : r.getColor(id);
    }

    /**
     * Must follow init, since it uses labelText and warningText and the confirming flag that init
     * sets.
     */
    protected void readIntent(Intent intent) {
        if (null != intent) {
            reportItem = (AppLockNewUserReportItem) intent
                    .getParcelableExtra("extra_report_item");
            promptOnResult = intent.getBooleanExtra( "prompt_result", true);
            resetByRequest = intent.getBooleanExtra(
                    "extra_requset_by_reset_password", false);
            if (intent.hasExtra("label")) {
                labelText.setText(intent.getStringExtra("label"));
            }
            launchMode = intent.getIntExtra("launch_mode", 0);
            newUserMode = (launchMode == 3);
            // The recommendation subtitle shows unless the screen was opened from the
            // recommendation or the subtitle is asked to be hidden.
            hideSubtitle = intent.getBooleanExtra( "extra_hide_subtitle", false);
            showRecommend = !intent.getBooleanExtra("extra_is_from_recommend", false);
            if (!confirming) {
                // Mirrors updateSubtitle: in confirming mode the subtitle stays as it is, because
                // updateSubtitle always hides it there.
                warningText.setVisibility(showRecommend && !hideSubtitle ? View.VISIBLE : View.GONE);
            }
            splashRecommendMode = intent.getIntExtra(
                    "extra_splash_recommend_mode" , -1);
        }
    }

    @SuppressLint("NewApi") 
	private void finishFlow(){
        notifyChangeDone();
    }

    public void setTitleDecorator(RecommendController controller) {
        titleDecorator = controller;
    }

    /**
     * Skipped outside new-user mode even when a decorator is set.
     */
    final void notifyTitleDecorator(PasswordStep mode,String title) {
        if (titleDecorator != null && newUserMode) {
            titleDecorator.onStageChanged(mode, title, this);
        }
    }

    /**
     * completed is set before onPasswordChanged runs, so the flag is already true while the host
     * is being released.
     */
    public void complete() {
		completed  = true;
		onPasswordChanged();
		AppLockPrefs.getInstance().setInvisiblePatternPath(false);
		if (changeListener!=null) changeListener.onPasswordSetComplete(); 
    }

    public boolean isCompleted() {
    	return completed;
    }

    private PasswordListener uiCallback = new PasswordListener() {

        @Override
        public void onPasswordMatched() {
			// Extra handling applies in new-user mode or when no lock secret exists yet; otherwise
			// a match completes at once.
			if (newUserMode || !AppLockHelper.hasLockSecret()) {
				// With no host or a locked host, nothing completes here, although the reports
				// below still go out.
				if (changeListener != null && !changeListener.isLocked()) {
					// The host's show() takes over when first-time setup is still needed or the
					// value from getAccountName is empty; only otherwise is the change completed
					// here.
					if (AppLockHelper.needsFirstTimeSetup() && changeListener != null) {
						changeListener.show();
					} else {
						String password = AppLockHelper.getAccountName();
						if (TextUtils.isEmpty(password)) {
							changeListener.show();
						} else {
							complete();
						}
					}
				}
				AppLockReporter.reportAppLockFull(
						3,
						85,
						"0",
						"0",
						false,
						AppLockDeviceUtils
								.getLockType(splashRecommendMode),1);
				if (null != reportItem) {
					reportItem
							.setSelectAppNum(AppLockNewUserReportItem
									.getLockedAppCount());
					reportItem
							.setActionAndReport(AppLockNewUserReportItem.PAGE_4);
				}
			} else {
				complete();
			}
		}

		@Override
		public void onInputInvalid() {
			setWarning(R.string.p8);
			setButtonEnabled(false);
		}

		@Override
		public void onPasswordMismatch(String password, String name) {
			setWarning(R.string.fk);
		}

		// The button tracks input only in Set: for example "" disables it and "1" enables it. In
		// Confirm the button stays as setState left it.
		@Override
		public void onInputChanged(String value) {
			if (state == PasswordStep.Set) {
				setButtonEnabled(value.length() > 0);
			}
			updateSubtitle();
			notifyTitleDecorator(state, titleText.getText().toString());
		}
    };
    
    /**
     * Routes clicks on settings (ay), the pattern tab (mc), the main button (md), forgot password
     * (mi) and back (mk).
     */
    private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
    		switch (view.getId()) {
    		case R.id.ay:
    			if (changeListener != null) {
    				changeListener.setInteractive(completed);
    			}
    			break;
    		case R.id.mc:
    			if (changeListener != null) {
    				if(newUserMode){
    					AppLockReporter.reportAppLockFull(
    							3,
    							81,
    							"0",
    							"0",
    							false,
    							AppLockDeviceUtils
    							.getLockType(splashRecommendMode),1);
    				}
    				changeListener.setMode(VerifyMethod.PATTERN);
    			}
    			break;
    		case R.id.md:
    			if (state == PasswordStep.Set) {
    				confirmPassword();
    			} else {
    				// In Confirm the button restarts the flow: back to Set, and the host is told
    				// to stay in passcode mode.
    				setState(PasswordStep.Set);
    				if (changeListener != null) {
    					changeListener.switchMode(VerifyMethod.PASSCODE);
    				}
    			}
    			break;
    		case R.id.mi:
    				// The link is recoloured before the safe-question screen opens.
    				if (forgotPasswordText != null) {
    					forgotPasswordText.setTextColor(resolveColor(R.color.ai));
    				}
    				openSafeQuestion();
    				break;
    			case R.id.mk:
    				notifyChangeDone();
    				break;
    			}
    		}
    	};
    
    
}
