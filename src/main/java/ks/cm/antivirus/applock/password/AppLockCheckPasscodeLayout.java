/*
 * Checks an entered passcode against the stored one. start(intent) reads the extras first, then
 * binds the views, then builds a PasswordManager whose expected value comes from the vault
 * controller or from AppLockPrefs, depending on "use_vault_password". Only a match is acted on,
 * and it is reported through PasscodeCheckListener.onPasswordCorrect. Clicks lead to back,
 * forgot-password or default-passcode reset. refresh needs start to have run, since it uses the
 * scanView bound there.
 */
package ks.cm.antivirus.applock.password;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.security.util.ColorUtils;
import com.alterel.security.util.DimenUtils;
import com.alterel.security.util.NetworkUtil;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.lockscreen.ui.LockScreenBackgroundHelper;
import ks.cm.antivirus.applock.ui.PasswordListener;
import ks.cm.antivirus.applock.ui.PasswordManager;
import ks.cm.antivirus.applock.ui.PasswordMode;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.feature.api.VaultController;
import ks.cm.antivirus.view.ScanScreenView;
import ks.cm.antivirus.vault.VaultManager;

public class AppLockCheckPasscodeLayout extends RelativeLayout {

	private String title = null;
	private String password;
	/**
	 * Kept from start so that bindViews can read the title extras after readIntentExtras.
	 */
	private Intent intent = null;
	private boolean entranceGuard = false;
	private boolean guardMode = false;
	private boolean useVaultPassword = false;
	private TextView mainTitle = null;
	private ScanScreenView scanView;
	private View contentView;
	private PasswordManager passwordView;
	/**
	 * Receives correct-password, back and forgot-password events; every call is skipped while it
	 * is null.
	 */
	PasscodeCheckListener listener;
	private boolean advancedGuard = false;
	public AppLockCheckPasscodeLayout(Context context) {
		super(context);
	}

	public AppLockCheckPasscodeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppLockCheckPasscodeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * readIntentExtras must run before bindViews, because the guard flags it sets decide the
	 * titles bindViews applies.
	 */
	public void start(Intent intent) {
		this.intent = intent;
		readIntentExtras();
		bindViews();
		setupPasswordView();
	}
	
    public void setVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

	/**
	 * Re-applies the theme gradient and switches between the subtitle and the default-passcode
	 * prompt.
	 */
	public void refresh() {
		scanView.setGradientColors(LockScreenBackgroundHelper.getStartColor(), LockScreenBackgroundHelper.getEndColor());
		updateRecommendView();
	}

	private void bindViews() {
		scanView = (ScanScreenView) findViewById(R.id.l5);
		scanView.resetBackground();
		scanView.setBackgroundColor(getResources().getColor(
				ColorUtils.getThemeColorResId()));
		contentView = findViewById(R.id.lk);
		TextView btnBack = (TextView) findViewById(R.id.gt);
		btnBack.setOnClickListener(clickListener);
		View btnSettings = findViewById(R.id.l6);
		btnSettings.setOnClickListener(clickListener);
		mainTitle = (TextView) findViewById(R.id.l7);
		// Title precedence, lowest to highest: guard modes, then the "extra_main_title" extra,
		// then advancedGuard, which also replaces the label.
		if (entranceGuard || guardMode) {
			mainTitle.setText(R.string.h2);
		}
		if (intent != null) {
			if (intent.hasExtra("extra_main_title")) {
				mainTitle
						.setText(intent.getStringExtra("extra_main_title"));
			}

			if (intent.hasExtra("extra_subtitle")) {
				TextView subtitle = (TextView) findViewById(R.id.l8);
				if (null != subtitle)
					subtitle.setText(intent
							.getStringExtra("extra_subtitle"));
			}
		}
		TextView label = (TextView) findViewById(R.id.b1);
		if(advancedGuard){
			mainTitle.setText(R.string.h2);
			label.setText(R.string.l1);
		}
		// Small screens get smaller label and back-button text.
		if(ActivityStarter.isSmallScreen()){
			label.setTextSize( TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cd));
			btnBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cc));
		}

	}

	private void setupPasswordView() {
		// With the vault source chosen but no controller, password keeps its previous value, which
		// is null on the first start.
		if (useVaultPassword) {
			VaultController controller = VaultManager.getController();
			if (null != controller) {
				password = controller.getPassword();
			}
		} else {
			password = AppLockPrefs.getInstance().getPasscode();
		}
		passwordView = new PasswordManager(contentView, PasswordMode.Setting);
		passwordView.setListener(callback);
		passwordView.setExpectedPassword(password);
		View btnSettings = findViewById(R.id.ay);
		btnSettings.setOnClickListener(clickListener);
		btnSettings = findViewById(R.id.ld);
		btnSettings.setOnClickListener(clickListener);
	}

	public void setListener(PasscodeCheckListener listener) {
		this.listener = listener;
	}

	/**
	 * Mismatch, input change and invalid input are ignored, so only a match reaches the listener.
	 */
	private PasswordListener callback = new PasswordListener() {

		@Override
		public void onPasswordMismatch(String password, String name) {
		}

		@Override
		public void onInputChanged(String value) {
		}

		@Override
		public void onPasswordMatched() {
			if (listener != null) {
				listener.onPasswordCorrect();
			}
		}

		@Override
		public void onInputInvalid() {
		}
	};

	/**
	 * title defaults to the pm string; a non-empty "extra_title" replaces it and is written into
	 * the label.
	 */
	private void readIntentExtras() {
		if (null != intent) {
			title = getContext().getString(R.string.pm);
			if (intent.hasExtra("extra_title")) {
				title = intent.getStringExtra("extra_title");
				if (!TextUtils.isEmpty(title)) {
					TextView labelText = (TextView) findViewById(R.id.b1);
					labelText.setText(title);
				}
			}
			entranceGuard = intent.getBooleanExtra(
					"launch_mode_app_lock_entrance_guard", false);
			guardMode = intent.getBooleanExtra(
					"launch_mode_app_lock_guard", false);
			advancedGuard = intent.getBooleanExtra(
					"launch_mode_advanced_protection_guard",
					false);
			useVaultPassword = intent.getBooleanExtra(
					"use_vault_password", false);
		}

	}

	/**
	 * Back (ay) goes back, the forgot texts (gt, l6) take the forgot path, and the default-passcode
	 * buttons (la, lf) offer to change the default passcode.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.ay:
					if (listener != null) {
						listener.onBackClick();
					}
					break;
				case R.id.gt:
				case R.id.l6:
					if (listener != null) {
						// The forgot flow is offered when a safe question exists or the network is
						// up; otherwise the listener gets the no-network variant.
						if (AppLockPrefs.getInstance().isSafeQuestionSet()
								|| NetworkUtil.isNetworkAvailable(getContext())) {
							listener.onForgotPassword();
						} else {
							listener.onForgotPasswordNoNetwork();
						}
					}
					break;
				case R.id.la:
				case R.id.lf:
					// The reset runs only when this layout sits inside
					// AppLockCheckPasswordHostActivity.
					if (getContext() instanceof AppLockCheckPasswordHostActivity) {
						((AppLockCheckPasswordHostActivity) getContext()).resetDefaultPassword();
					}
					break;
			}
		}
	};

	/**
	 * When the default passcode is still in use, the subtitle gives way to a change-passcode
	 * prompt chosen by screen height. For example, a height of 1280 shows l9 with button la; a
	 * height of exactly 800 shows le with button lf and hides ld.
	 */
	private void updateRecommendView() {
		View subTitle = findViewById(R.id.l8);
		if (AppLockPrefs.getInstance().isUsingDefaultPasscode()) {
			subTitle.setVisibility(View.GONE);
			if (DimenUtils.getScreenHeight() > 800) {
				findViewById(R.id.l9).setVisibility(View.VISIBLE);
				findViewById(R.id.la).setOnClickListener(clickListener);
			}else{
				findViewById(R.id.le).setVisibility(View.VISIBLE);
				findViewById(R.id.lf).setOnClickListener(clickListener);
				findViewById(R.id.ld).setVisibility(View.GONE);
			}
		} else {
			subTitle.setVisibility(View.VISIBLE);
			findViewById(R.id.l9).setVisibility(View.GONE);
			findViewById(R.id.le).setVisibility(View.GONE);
			findViewById(R.id.ld).setVisibility(View.VISIBLE);
		}
	}
}
