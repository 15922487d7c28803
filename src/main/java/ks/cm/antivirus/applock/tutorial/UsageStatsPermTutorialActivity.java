/*
 * Shows the on-screen guide for granting usage-stats access and decides when it may close.
 * onCreate reads the launch source and the UsageStatsHelper.isSupportedDevice() flag, which
 * together pick either the one-step layout or a layout that closes itself five seconds after each
 * resume. In one-step mode both auto-close and manual close start disabled, and manual close is
 * enabled only when the container's intro animation ends; until then Back is swallowed. The
 * tutorial text is picked from the launch source through one of two lookup tables. If the settings
 * package is in the locked list, the lock service is told to allow it.
 */
package ks.cm.antivirus.applock.tutorial;

import android.app.Activity;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alterel.security.util.DimenUtils;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.UsageStatsHelper;

public class UsageStatsPermTutorialActivity extends Activity {
	/**
	 * Auto-close delay, restarted on every onResume.
	 */
	private static final long DELAY_FINISHED = 5000L;

	private static final String SETTING_PKG = "com.android.settings";

	public static final String EXTRA_FROM = "extra_from";

	private UsageStatsPermContainer mUsageStatsPermContainer;

	/**
	 * Holds UsageStatsHelper.isSupportedDevice(). When true, texts come from the limited table and
	 * the layout is two-step unless the source is 6.
	 */
	private boolean mAppProcessLimited = false;

	/**
	 * Set to false in one-step mode; it gates the finish timer and closing through R.id.sy.
	 */
	boolean mShouldAutoClose = true;

	/**
	 * False while the one-step intro animation plays, which blocks Back and both close clicks.
	 */
	boolean mCanCloseManually = true;

	/**
	 * Launch source from EXTRA_FROM, defaulting to 2 when the extra is absent.
	 */
	private int mLaunchFrom = 2;

	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAppProcessLimited = UsageStatsHelper.isSupportedDevice();
		mLaunchFrom =  getIntent().getIntExtra(EXTRA_FROM, 2);
		if (isOneStepTutorial()) {
			setContentView(R.layout.d0);
			mShouldAutoClose = false;
			mCanCloseManually = false;
		} else {
			setContentView(R.layout.cj);
		}

		// Asks the lock service to allow the settings package only when it is in the locked list.
		if (AppLockPrefs.getInstance().getLockedPackageList().contains(SETTING_PKG)) {
		    LockServiceClient.allowTopApp(SETTING_PKG);
		}

		initView();
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sy:
				// Needs both flags, and mShouldAutoClose stays false in one-step mode, so there
				// this id never closes the screen.
				if (mCanCloseManually && mShouldAutoClose) {
					finishActivity();
				}
				break;
			case R.id.uv:
				// In one-step mode this works only after the intro animation has ended.
				if (mCanCloseManually) {
					finishActivity();
				}
				break;
			default:
				break;
			}
		}
	};

	private void initView() {
		// Vertical gradient from 0 to 250 dp, fading from translucent white to transparent between
		// 40% and 80% and clamped beyond that.
		LinearGradient gradient = new LinearGradient(0, 0, 0, DimenUtils.dpToPx(250.0f),
		        new int[] { 0xAAFFFFFF, 0x00000000 }, new float[] { 0.4f, 0.8f },
		        Shader.TileMode.CLAMP);
		((TextView) findViewById(R.id.t0)).getPaint().setShader(gradient);

		TextView textView = (TextView) findViewById(R.id.sw);
		textView.setText(getTutorial());
		// The click listener is attached 100 ms later, so taps on R.id.sy before then do nothing.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.sy).setOnClickListener(mOnClickListener);
			}
		}, 100L);

		if (isOneStepTutorial()) {
			mUsageStatsPermContainer = (UsageStatsPermContainer) findViewById(R.id.sx);
			// Only reached in one-step mode, where mShouldAutoClose is false, so this passes true
			// and mOnClickListener.
			mUsageStatsPermContainer.setButtonListener(!mShouldAutoClose, mShouldAutoClose ? null : mOnClickListener);
		}

		startAnimationIfNeeded();
	}

	private String getTutorial() {
		return mAppProcessLimited ? getTutorialTextAppProcessLimited() : getTutorialText();
	}

	private String getTutorialText() {
		String ret;
		// Source 5 gets R.string.b_; every other source, listed or not, gets R.string.b9.
		switch (mLaunchFrom) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 6:
		case 7:
		case 9:
		case 10:
		case 11:
			ret = getString(R.string.b9);
			break;
		case 5:
			ret = getString(R.string.b_);
			break;
		default:
			ret = getString(R.string.b9);
			break;
		}
		return ret;
	}

	private String getTutorialTextAppProcessLimited() {
		String ret;
		// Sources 1, 9 and 10 get R.string.bc, source 5 gets R.string.b_, and all others get
		// R.string.b9.
		switch (mLaunchFrom) {
		case 1:
		case 9:
		case 10:
			ret = getString(R.string.bc);
			break;
		case 2:
		case 4:
		case 6:
		case 7:
		case 8:
		case 11:
			ret = getString(R.string.b9);
			break;
		case 5:
			ret = getString(R.string.b_);
			break;
		default:
			ret = getString(R.string.b9);
			break;
		}

		return ret;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Removing before posting means each resume restarts the full five seconds instead of
		// stacking timers.
		if (mShouldAutoClose) {
			mHandler.removeCallbacks(mFinishActivityTask);
			mHandler.postDelayed(mFinishActivityTask, DELAY_FINISHED);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopAnimationIfNeeded();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private Runnable mFinishActivityTask = new Runnable() {
		@Override
		public void run() {
			finishActivity();
		}
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is consumed while manual close is disabled, so the user cannot leave during the
		// intro animation.
		if (keyCode == KeyEvent.KEYCODE_BACK && !mCanCloseManually) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void startAnimationIfNeeded() {
		if (isOneStepTutorial() && null != mUsageStatsPermContainer) {
			mUsageStatsPermContainer.playIntroAnimation(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					mCanCloseManually = true;
				}

			});
		}
	}

	private void stopAnimationIfNeeded() {
		if (isOneStepTutorial() && null != mUsageStatsPermContainer) {
			mUsageStatsPermContainer.cancelAnimation();
		}
	}

	final void finishActivity() {
		finish();
		// Passing 0 for both animations closes the screen with no transition.
		overridePendingTransition(0, 0);
	}

	private boolean isOneStepTutorial() {
		// Example: flag false gives one-step for any source; flag true with source 6 is one-step,
		// and flag true with source 5 is two-step.
		return !mAppProcessLimited || 6 == mLaunchFrom;
	}
}
