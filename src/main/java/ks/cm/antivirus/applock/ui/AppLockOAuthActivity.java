/*
 * Hosts a web page for resetting a forgotten app-lock password and routes the user onward when
 * they leave. onCreate inflates the layout and configures the WebViewEx and its client.
 * parseIntent then reads whether the activity was started for a result, which locked package and
 * class to return to, and an optional next intent. onResume loads the reset page only when the
 * view has no URL yet, building the query from the stored account, the app package, a random
 * number and a locale. The close button, the back key and the cancel button of the
 * incorrect-password dialog can relaunch AppLockScreenActivity for the locked app, and onDestroy
 * reports an unauthenticated exit and tears down the web view.
 */
package ks.cm.antivirus.applock.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.cmsecurity.notimanager.R;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Random;

import ks.cm.antivirus.applock.lockscreen.ui.AppLockScreenActivity;
import ks.cm.antivirus.applock.report.AppLockForgotReport;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.language.LanguageInfo;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.ads.ActivityTracker;
import ks.cm.antivirus.view.WebViewEx;

public class AppLockOAuthActivity extends KsBaseActivity implements View.OnClickListener {
	private static final String TAG = "AppLockOAuthActivity";
	public final static int REQUEST_CODE = 99;
	public static final String EXTRA_START_FOR_RESULT = "start_for_result";
	public static final String EXTRA_NEXT_INTENT = "extra_next_intent";

	private final static String TOKEN = "token";
	private final static String CUSTOM_URI_SCHEM = "cmapplock";

	WebViewEx mWebView;
	boolean mIsStartForResult = false;
	private String mLockPkg = null;
	private String mLockClassName = null;
	boolean mBringUpLockScren = false;
	Handler mHandler;

	// started when the close button is clicked
	Intent mNextIntent;
	/**
	 * While false, onDestroy files a forgot-password report, unless the activity was started for a
	 * result.
	 */
	boolean mIsAuthenticated = false;

	public static final String EXTRA_PKG = "pkg";
	public static final String EXTRA_CLASS = "classname";

	/**
	 * Holds the current incorrect-password dialog so that showing a new one first dismisses the
	 * old one.
	 */
	DialogBuilder mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If inflation throws, the activity returns RESULT_CANCELED and closes before any view
			// lookup can run.
			setContentView(R.layout.u);
		}catch(Throwable e) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		mHandler = new Handler(getMainLooper());

		findViewById(R.id.ay).setOnClickListener(this);

		mWebView = (WebViewEx) findViewById(R.id.cu);
		mWebView.setWebViewClient(new AppLockOAuthWebViewClient(this));
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		try {
			webSettings.setJavaScriptEnabled(true);
		} catch (NullPointerException e) {
			// keep going without JavaScript
		}
		webSettings.setUseWideViewPort(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// The WebView keeps neither form entries nor passwords typed into the reset page.
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		parseIntent();
	}

	private void parseIntent() {
		Intent intent = getIntent();
		// Missing extras leave the defaults false, null and null. mBringUpLockScren becomes true
		// whenever a package extra exists, even without a class extra.
		if (getIntent() != null && getIntent().hasExtra(EXTRA_START_FOR_RESULT)) {
			mIsStartForResult = getIntent().getBooleanExtra(EXTRA_START_FOR_RESULT, false);
		}
		if (getIntent() != null && getIntent().hasExtra(EXTRA_PKG)) {
			mLockPkg = getIntent().getStringExtra(EXTRA_PKG);
			if (getIntent().hasExtra(EXTRA_CLASS)) {
				mLockClassName = getIntent().getStringExtra(EXTRA_CLASS);
			}
			mBringUpLockScren = true;
		}
		// When this extra is absent, mNextIntent stays null and the close button starts nothing
		// extra.
		mNextIntent = (Intent) intent.getParcelableExtra(EXTRA_NEXT_INTENT);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityTracker.onPause(this);
		// WebView onPause and onResume are invoked by reflection from Honeycomb up, and any
		// failure is ignored so the lifecycle call still completes.
		if (mWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				Method webviewOnPauseMtd = WebView.class.getMethod("onPause");
				webviewOnPauseMtd.invoke(mWebView);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.onResume(this);
		if (mWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				Method webviewOnResumeMtd = WebView.class.getMethod("onResume");
				webviewOnResumeMtd.invoke(mWebView);
			} catch (Exception e) {
			}
		}
		if (mWebView != null) {
		    Locale locale;
		    try {
		    	// The locale follows the app's language setting, for example "en" and "US" give
		    	// en_US; on any exception it falls back to the device default.
		    	LanguageInfo info = ActivityStarter.getLanguageInfo(this);
		    	locale = new Locale(info.getLanguage(), info.getCountry());
		    } catch(Exception e) {
		    	locale = Locale.getDefault();
		    }
		    // Loading only an empty view means that returning to the activity does not reload the
		    // page over what the user has already entered.
		    if (TextUtils.isEmpty(mWebView.getUrl())) {
		        // rd is a random number from 0 to 9998 and the account is URI-encoded; the other
		        // parameters carry the package name and the locale string.
		        String url = "https://reset.example/reset/password?email=" + Uri.encode(AppLockPrefs.getInstance().getAccount())
	                  + "&cid=" + MobileDubaApplication.getInstance().getPackageName()
	                  + "&rd=" + new Random().nextInt(9999)
	                  + "&l=" + locale.toString();
		        mWebView.loadUrl(url);
		    }
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!mIsAuthenticated && !mIsStartForResult) {
			new AppLockForgotReport((mIsStartForResult ? AppLockForgotReport.ACTIVITY_1 : AppLockForgotReport.ACTIVITY_2),
					 				AppLockForgotReport.CLICK_2, AppLockForgotReport.OPERATION_2, AppLockForgotReport.STATE_1).report();
		}
		// detach and destroy the web view
		if (mWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try{
				((ScrollView) mWebView.getParent()).removeAllViews();
				mWebView.removeAllViews();
				mWebView.destroy();
				mWebView = null;
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Close button: with a next intent, the pattern-verified flag is cleared before that
		// intent is started. The lock screen is then brought up when requested, and the activity
		// finishes in every case.
		if (mNextIntent != null) {
			GlobalPref.getInstance().setCmsPatternVerified(false);
			ActivityStarter.startActivitySafely(this, mNextIntent);
		}
		if (mBringUpLockScren) {
			bringupLockScreen();
		}
		finish();
	}

	/**
	 * Replaces any earlier dialog with a new one. Confirm reloads the reset page, using the device
	 * default locale rather than the app language. Cancel returns to the lock screen when
	 * requested and finishes. The message formats the password and then the email into R.string.go
	 * as HTML, and the dialog is shown only while the activity is not finishing.
	 */
	public void showIncorrectPasswordDialog(String email, String password) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = DialogFactory.createDialogBuilder(this, new DialogCallback() {

			@Override
			public void onConfirm() {
				if (mWebView != null) {
					mWebView.loadUrl("https://reset.example/reset/password?email=" +
							Uri.encode(AppLockPrefs.getInstance().getAccount()) + "&cid=" +
							MobileDubaApplication.getInstance().getPackageName() + "&rd=" + new Random().nextInt(9999) + "&l=" +
							Locale.getDefault().toString());
				}
			}

			@Override
			public void onCancel() {
				if (mBringUpLockScren) {
					bringupLockScreen();
				}
				finish();
			}

			@Override
			public void onDismissed() {
			}

		}).setPositiveButton(getString(R.string.pq))
				.setNegativeButton(getString(R.string.nm))
				.setTitle(getString(R.string.i8));

		mDialog.setMessage(Html
				.fromHtml(getResources()
						.getString(R.string.go, password, email)));
		if(!isFinishing()) {
			mDialog.show();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The lock screen is relaunched when the back key is released, and super still handles the
		// key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mBringUpLockScren) {
				bringupLockScreen();
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * NEW_TASK together with CLEAR_TASK starts the lock screen in a fresh task, passing the locked
	 * package and class under the same extra names this activity reads. A caller that also calls
	 * finish simply repeats it.
	 */
	final void bringupLockScreen() {
		Intent intent = new Intent(AppLockOAuthActivity.this, AppLockScreenActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra(EXTRA_PKG, mLockPkg);
		intent.putExtra(EXTRA_CLASS, mLockClassName);
		startActivity(intent);
		finish();
	}
	@Override
	public int[] getBackgroundViewId() {
		// Tells the base activity which view acts as the background.
		return new int[] {R.id.ct};
	}
}
