/*
 * Shows the app-lock settings screen: three mutually exclusive lock-mode rows and two toggles, all
 * backed by AppLockPrefs. After inflation, initViews wires one shared click listener and caches
 * the toggles, then refreshState loads the saved preferences into the UI. initViews must run first
 * because the refresh methods use the cached toggle fields. A mode click stores, reports and logs
 * the mode, asks the lock service to clear its cache and moves the selection marker. A toggle
 * click flips a preference and reads it back into its toggle, and the close row only forwards to
 * the optional listener.
 */
package ks.cm.antivirus.applock.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.alterel.security.util.ColorUtils;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.lockscreen.ui.LockScreenBackgroundHelper;
import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.applock.util.AppLogger;
import ks.cm.antivirus.view.ScanScreenView;

public class AppLockLockSettingView extends RelativeLayout {
	/**
	 * Receives the close request; it may stay null, and then the close row does nothing.
	 */
	LockSettingListener eventListener;

	public AppLockLockSettingView(Context context) {
		super(context);
	}

	public AppLockLockSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppLockLockSettingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setEventListener(LockSettingListener l) {
		eventListener = l;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Views are looked up only after inflation has added the children, and the toggles must be
		// cached before refreshState reads preferences into them.
		initViews();
		refreshState();
	}

	private void initViews() {
		ScanScreenView background = (ScanScreenView)findViewById(R.id.gs);
		background.resetBackground();
		// The backdrop gets the theme color plus the gradient start and end colors that
		// LockScreenBackgroundHelper supplies.
		background.setBackgroundColor(this.getResources().getColor(ColorUtils.getThemeColorResId()));
		background.setGradientColors(LockScreenBackgroundHelper.getStartColor(), LockScreenBackgroundHelper.getEndColor());
		// One listener serves every clickable row and dispatches on the view id.
		findViewById(R.id.ay).setOnClickListener(clickListener);

		findViewById(R.id.k6).setOnClickListener(clickListener);
		findViewById(R.id.ka).setOnClickListener(clickListener);
		findViewById(R.id.kf).setOnClickListener(clickListener);
		findViewById(R.id.kn).setOnClickListener(clickListener);
		findViewById(R.id.kk).setOnClickListener(clickListener);

		// Cached for refreshLockToggle and refreshSecondaryToggle; if the layout lacks these ids,
		// the refresh calls throw.
		lockToggle = (ToggleButton)findViewById(R.id.kl);
		secondaryToggle = (ToggleButton)findViewById(R.id.ko);
	}

	private void refreshState() {
		restoreSelectedMode();
		refreshLockToggle();
		refreshSecondaryToggle();
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ay:
				if(eventListener!=null) {
					eventListener.onFinishRequested();
				}
				break;
			case R.id.k6: {
				// Each mode row records an explicit user choice, marks itself and stores its mode
				// number (1 here, 2 for ka, 0 for kf). It reports and logs that same number, then
				// calls requestCacheClear on the lock service.
				AppLockPrefs.getInstance().setUserToggledLockOption(true);
				setSelectedItem(R.id.k6);
				AppLockPrefs.getInstance().setGlobalLockMode(1);
				AppLockReporter.reportAppLock(99, 36, 1);
				logLockMode(1);
				LockServiceClient.requestCacheClear();
			}
				break;
			case R.id.ka: {
				AppLockPrefs.getInstance().setUserToggledLockOption(true);
				setSelectedItem(R.id.ka);
				AppLockPrefs.getInstance().setGlobalLockMode(2);
				AppLockReporter.reportAppLock(98, 36, 1);
				logLockMode(2);
				LockServiceClient.requestCacheClear();
			}
				break;
			case R.id.kf:{
				AppLockPrefs.getInstance().setUserToggledLockOption(true);
				setSelectedItem(R.id.kf);
				AppLockPrefs.getInstance().setGlobalLockMode(0);
				AppLockReporter.reportAppLock(100, 36, 1);
				logLockMode(0);
				LockServiceClient.requestCacheClear();
			}

				break;
			// The rows, not the ToggleButtons, carry the listener: kn flips the temp-unlock hint
			// and kk flips universal mode.
			case R.id.kn:
				toggleLockOption();
				break;
			case R.id.kk :
				toggleLockEnabled();
				break;
			default:
				break;
			}
		}



	};

	/**
	 * The chosen row's marker gets the h3 background and the other two get h2, so one marker
	 * differs. The kf row also hides the optional rows, while k6 and ka show them; any other id
	 * changes nothing.
	 */
	final void setSelectedItem(int id) {
		View commonSelectingFlag = findViewById(R.id.k9);
		View sessionCheckingFlag = findViewById(R.id.kd);
		View dailyCheckingFlag = findViewById(R.id.ki);
		switch (id) {
		case R.id.k6:
			commonSelectingFlag.setBackgroundResource(R.drawable.h3);
			sessionCheckingFlag.setBackgroundResource(R.drawable.h2);
			dailyCheckingFlag.setBackgroundResource(R.drawable.h2);
			setOptionalViewsVisible(true);
			break;
		case R.id.ka:
			commonSelectingFlag.setBackgroundResource(R.drawable.h2);
			sessionCheckingFlag.setBackgroundResource(R.drawable.h3);
			dailyCheckingFlag.setBackgroundResource(R.drawable.h2);
			setOptionalViewsVisible(true);
			break;
		case R.id.kf:
			commonSelectingFlag.setBackgroundResource(R.drawable.h2);
			sessionCheckingFlag.setBackgroundResource(R.drawable.h2);
			dailyCheckingFlag.setBackgroundResource(R.drawable.h3);
			setOptionalViewsVisible(false);
			break;
		default:
			break;
		}
	}

	private void setOptionalViewsVisible(boolean visible) {
		// GONE rather than INVISIBLE, so the hidden rows take no layout space.
		int state = visible?View.VISIBLE:View.GONE;
		findViewById(R.id.kk).setVisibility(state);
		findViewById(R.id.km).setVisibility(state);
		findViewById(R.id.kn).setVisibility(state);
		findViewById(R.id.kj).setVisibility(state);
		findViewById(R.id.kq).setVisibility(state);
	}

	/**
	 * Any stored value other than 1 or 2, for example 0 or 5, selects the kf row, which matches
	 * the 0 that a kf click stores.
	 */
	private void restoreSelectedMode() {
		int lockMode = AppLockPrefs.getInstance().getGlobalLockMode();
		if(lockMode == 1) {
			setSelectedItem(R.id.k6);
		} else if(lockMode == 2) {
			setSelectedItem(R.id.ka);
		} else {
			setSelectedItem(R.id.kf);
		}
	}

	private ToggleButton lockToggle;
	private ToggleButton secondaryToggle;
	/**
	 * Inverts the stored hint flag and then re-reads it, so the toggle shows the preference rather
	 * than its own click state.
	 */
	final void toggleLockOption() {
		AppLockPrefs.getInstance().setTempUnlockHint(!AppLockPrefs.getInstance().shouldShowTempUnlockHint());
		refreshSecondaryToggle();
	}

	private void refreshSecondaryToggle() {
		boolean checked = AppLockPrefs.getInstance().shouldShowTempUnlockHint();
		secondaryToggle.setChecked(checked);
	}

	/**
	 * Flips universal mode in prefs and pushes the same value to the lock service before
	 * refreshing the toggle; for example, a stored false becomes true in both places.
	 */
	final void toggleLockEnabled() {
		boolean universalEnabled = !AppLockPrefs.getInstance().isUniversalMode();
		AppLockPrefs.getInstance().setUniversalMode(universalEnabled);
		LockServiceClient.setPrivacyMode(universalEnabled);
		refreshLockToggle();
	}

	private void refreshLockToggle() {
		boolean isChecked = AppLockPrefs.getInstance().isUniversalMode();
		lockToggle.setChecked(isChecked);
	}


	private void logLockMode(int lockMode) {
		AppLogger.log("AppLockLockSettingView lockMode:"+lockMode);
	}
}
