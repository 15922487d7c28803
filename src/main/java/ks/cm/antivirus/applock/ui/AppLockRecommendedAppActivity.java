/*
 * Shows a list of the device's apps with some preselected, lets the user search and tick apps,
 * saves the ticked packages to AppLockPrefs, then opens a password or pattern screen for a result.
 * onCreate reads the launch extras and builds the views. It then starts a background thread that
 * loads the list in two batches: the preselected packages first, then the full entry lists. Each
 * batch is handed to the UI thread, and whichever arrives first creates the adapter. A successful
 * result from the password screen leads to a result screen or a usage-permission guide. Back
 * presses first show a leave dialog and then route to finish or ScanMainActivity, depending on how
 * the activity was launched.
 */
package ks.cm.antivirus.applock.ui;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.security.util.ColorUtils;
import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.applock.lockscreen.ui.LockScreenBackgroundHelper;
import ks.cm.antivirus.applock.main.ui.AppListItem;
import ks.cm.antivirus.applock.main.ui.ComponentAppItem;
import ks.cm.antivirus.applock.main.ui.ListItem;
import ks.cm.antivirus.applock.main.ui.SimpleListItem;
import ks.cm.antivirus.applock.password.AppLockChangePasswordActivity;
import ks.cm.antivirus.applock.password.AppLockCheckPasswordHostActivity;
import ks.cm.antivirus.applock.password.VerifyMethod;
import ks.cm.antivirus.applock.password.VerifyMode;
import ks.cm.antivirus.applock.recommend.RecommendTipHolder;
import ks.cm.antivirus.applock.report.AppLockLockAppReport;
import ks.cm.antivirus.applock.report.AppLockNewUserReportItem;
import ks.cm.antivirus.applock.report.AppLockNotificationReport;
import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.util.ActivityEntry;
import ks.cm.antivirus.applock.util.AppCategoryMatcher;
import ks.cm.antivirus.applock.util.AppEntry;
import ks.cm.antivirus.applock.util.AppLockDeviceUtils;
import ks.cm.antivirus.applock.util.AppLockEntries;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.applock.util.DrawableCache;
import ks.cm.antivirus.applock.util.PasswordSecurityChecker;
import ks.cm.antivirus.applock.util.UsageStatsHelper;
import ks.cm.antivirus.applock.util.ViewAnimHelper;
import ks.cm.antivirus.applock.util.VirtualEntry;
import ks.cm.antivirus.applock.util.launcher.LockServiceRouteChecker;
import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.common.ui.TypefacedButton;
import ks.cm.antivirus.report.AppLockListBEvent;
import ks.cm.antivirus.report.EventReporter;
import ks.cm.antivirus.report.LollipopReport;
import ks.cm.antivirus.report.NotiControlReport;
import ks.cm.antivirus.report.NotificationEvent;
import ks.cm.antivirus.scan.ScanMainActivity;
import ks.cm.antivirus.scan.status.WifiBeFeature;
import ks.cm.antivirus.scan.status.WifiBfFeature;
import ks.cm.antivirus.utils.DeviceStateUtil;
import ks.cm.antivirus.view.RadialGradientView;
import ks.cm.antivirus.view.ScanScreenView;

public class AppLockRecommendedAppActivity extends KsBaseActivity {
	
    /**
     * The only message the handler knows. onTextChanged removes any pending one before sending, so
     * at most one filter request waits in the queue.
     */
    private static final int MSG_FILTER_NAME = 0;
    
    //request code
    private static final int REQUEST_LOCK_PATTERN = 1;
    
    /**
     * Step read from EXTRA_LAUNCH_STEP, defaulting to STEP_RECOMMEND. Only STEP_SET_PASSWORD
     * changes behaviour, and only when EXTRA_RECOMMEND_APPS is also present.
     */
    private int mGotoStepPage;
    
    public static final String EXTRA_REPORT_ITEM = "extra_report_item";
    /**
     * Set when it is safe to skip the priority check in onCreate.
     */
    private boolean mCanSkipPriorityCheck = false;
    /**
     * Forwarded untouched to AppLockRecommendedResultActivity, or given extra flags and passed to
     * the usage guide in launchAppUsagePermGuide.
     */
    private Intent mNextIntent = null;
    
    ListView mRecommendedAppListView;
    LockedAppAdapter mAdapter;

    private View mContainer;
    /**
     * Packages that should start ticked. In the shown code it is filled and read only on the
     * loader thread: first from getPreSelectApps, then topped up to three in loadOtherApps.
     */
    HashSet<String> mSelectedApp = new HashSet<String>();
    /**
     * Count taken from the adapter's selected packages, not from mSelectedApp, so it reflects only
     * ticked rows actually present in the list. It drives the lock button text.
     */
    int mSelectedAppNum = 0;
    /**
     * Keys of the items already added by loadSecondBatchApps, so an item matching a package listed
     * twice in the preselection is added only once.
     */
    HashSet<String> mLoadedApps = new HashSet<String>();
    
    boolean mResumed = false;
    /**
     * Read from the launch extra in loadingCompleted and created there if missing. It is passed to
     * every password screen and updated at each step it reports.
     */
    AppLockNewUserReportItem mNewUserReportItem = null;
    private static final String TAG = "AppLockRecommendedAppActivity";
    /**
     * Created when the activity is constructed on the main thread, so filtering runs on the UI
     * thread after the current text-change event has finished.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_FILTER_NAME:
                    if (mAdapter != null) {
                        // msg.obj is always s.toString() from onTextChanged, so the adapter
                        // receives the current search text, including "" after a clear.
                        mAdapter.filter(String.valueOf(msg.obj));
                    }
                    break;
            }
        }
    };
    private CommonDialog mNoLockAppDialog = null;
    private boolean mIsShowSafeQuestion = false;
	RecommendTipHolder mRecommendedListTitleDecorator;
	public static final String EXTRA_RECOMMENDED_COMPONENT_NAME = "extra_recommended_component_name";
	public static final String EXTRA_BACK_TO_SDK_CLIENT_INTENT = "extra_back_to_sdk_client_intent";
	boolean mShouldGoToExperience = false;
	boolean mIsRecommendButtonClicked = false;
	
	public static final String EXTRA_SPLASH_RECOMMEND_MODE = "extra_splash_recommend_mode";
	public static final String EXTRA_SAFE_TO_SKIP_PRIORITY_CHECK = "extra_safe_to_skip_priority_chk";
	/**
	 * -1 means no splash mode was given. Any other value sends onBackToParent to
	 * goToScanMainActivity, and the value also feeds shouldUseFallback and the lock type reported
	 * by the leave dialog.
	 */
	int mSplashRecommendMode = -1;

	/**
	 * Guards goToScanMainActivity, so repeated back presses or taps start ScanMainActivity only
	 * once.
	 */
	private boolean mIsScanMainActivityLaunched = false;
	
	String mNextAction = null;
	
	/** 启动模式：是否直接返回到主页面无感 */
	public static final String EXTRA_LAUNCH_DIRECTLY = "extra_launch_directly";
	/** 需要传递回SDK客户端的intent */
	private Intent mBackToSDKClientIntent = null;
	/** 启动模式：是否直接返回到主页面无感 */
	private boolean mLaunchDirectly = false;
	/**
	 * True only between onCreate and the first onResume. This makes the deferred password page
	 * open on a later resume rather than the one that immediately follows creation.
	 */
	private boolean mCreate = false;
	private boolean mNeedGotoSetPassWordpageOnResume = false;
	
	public static final String EXTRA_RECOMMEND_APPS = "recommend_apps";
	public static final String EXTRA_RECOMMEND_INSTALLED_APP_MODE = "extra_recommend_installed_app_mode";
	public static final String EXTRA_INSTALL_APP_RECOMMEND_IS_REPLACE = "extra_install_app_recommend_is_replace";
	public static final String EXTRA_RECOMMEND_PRIVACY_APPS = "extra_recommend_privacy_apps";
	
	public static final String EXTRA_INTENT = "extra_intent";
	
	/**
	 * Evaluates to "recommend_apps_add_more".
	 */
	public static final String EXTRA_RECOMMEND_ADD_MORE = EXTRA_RECOMMEND_APPS + "_add_more";
	
	public static final String EXTRA_LAUNCH_STEP = "extra_launch_step";
	// 第一步推荐上锁APP
	public static final int STEP_RECOMMEND = 0;
	// 第二步设置密码
	public static final int STEP_SET_PASSWORD = 1;
	
	public static final String EXTRA_NOTIFICATION_APP = "notification_app";
	public static final String EXTRA_NOTIFICATION_CLSNAME = "notification_clsname";
	long mListStartLoadTime = 0;
	/**
	 * Reset in each onResume and set by the lock button. onPause uses it to choose between report
	 * action 5 (tapped) and 4 (not tapped).
	 */
	boolean mClickNext = false;
	/**
	 * Set in initData from "extra_recommend_source", defaulting to 0. onCreate reads it after
	 * initData, so its check sees the real value.
	 */
	int mRecommendSource;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Read only when the extra is present. Otherwise the flag stays false and the launcher
        // check below runs.
        if (intent != null && intent.hasExtra(EXTRA_SAFE_TO_SKIP_PRIORITY_CHECK)) {
            mCanSkipPriorityCheck = intent.getBooleanExtra(EXTRA_SAFE_TO_SKIP_PRIORITY_CHECK, false);
        }
        
        // When tryOpenLauncher returns true, the activity finishes before any view or field setup,
        // so nothing below runs and no list is loaded.
        if (!mCanSkipPriorityCheck && AppLockHelper.tryOpenLauncher(this)) {
            finish();
            return;
        }

        mCreate = true;
        if (intent != null) {
        	mSplashRecommendMode = getIntent().getIntExtra(EXTRA_SPLASH_RECOMMEND_MODE, -1);
        	mShouldGoToExperience = AppLockDeviceUtils.shouldUseFallback(mSplashRecommendMode);
        	mLaunchDirectly = intent.getBooleanExtra(EXTRA_LAUNCH_DIRECTLY, false);
        	mBackToSDKClientIntent = (Intent) intent.getParcelableExtra(EXTRA_BACK_TO_SDK_CLIENT_INTENT);
            mGotoStepPage = intent.getIntExtra(EXTRA_LAUNCH_STEP, STEP_RECOMMEND);
            // Jumps straight to the password screen using the apps saved in prefs, which need no
            // list view, so this can run before initView. On a locked or dark screen it waits for
            // a later onResume instead.
            if (mGotoStepPage == STEP_SET_PASSWORD && intent.hasExtra(EXTRA_RECOMMEND_APPS)) {
            	if (isLockedScreen()) {
                    mNeedGotoSetPassWordpageOnResume = true;
            	} else {
                    gotoSetPasswordPage();   	    
            	}
            }
        }
        // initView must run before initData, because the loader thread started by initData posts
        // work that uses the list view, the lock button and the loading indicator.
        initView();
        initData();
        if (intent != null) {
	        if(intent.hasExtra(EXTRA_INTENT)) {
	        	mNextIntent = (Intent)intent.getParcelableExtra(EXTRA_INTENT);
	        } else {
	        	mNextIntent = null;
	        }
	        if (getIntent().hasExtra(EXTRA_NOTIFICATION_APP)) {
	            String packageName = getIntent().getStringExtra(EXTRA_NOTIFICATION_APP);
	            String className = getIntent().getStringExtra(EXTRA_NOTIFICATION_CLSNAME);
	            if (packageName != null && className != null) {
	                AppLockReporter.reportAppLockClass(2, 26, packageName, className, 1);
	            }
	        }
			// Extra reporting only for source 41. isReplace defaults to false, and resources is ""
			// when no recommended apps were passed.
			if (mRecommendSource == 41) {
				boolean isReplace = intent.getBooleanExtra(EXTRA_INSTALL_APP_RECOMMEND_IS_REPLACE, false);
				boolean isActionButton = "ks.cm.antivirus.applock.notification.action_button".equals(intent.getAction());
				String resources = intent.hasExtra(EXTRA_RECOMMEND_APPS) ? intent.getStringExtra(EXTRA_RECOMMEND_APPS) : "";
				AppLockReporter.reportEvent(new AppLockNotificationReport(isActionButton ? 2 : 3, isReplace ? 2 : 1, resources), 1);
				EventReporter.getInstance().report(new NotificationEvent(1, 55));
			}
			// 干掉notification
			int cancelNotificationId = intent.getIntExtra("extra_notification_id", -1);
			// -1 is the default when no notification id was passed, so the cancel and report run
			// only for launches that carried one.
			if (-1 != cancelNotificationId) {
				NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(cancelNotificationId);
				String[] recommendedApps = null;
				String recommendedApp = null;
				if (intent.hasExtra(EXTRA_RECOMMEND_APPS)) {
					// Only the first package is reported. For example "a,b" gives recommendedApp
					// "a", while a missing extra leaves it null and selects window 2 and app type
					// 0 below.
					recommendedApps = getIntent().getStringExtra(EXTRA_RECOMMEND_APPS).split(",");
					if (recommendedApps != null && recommendedApps.length > 0) {
						recommendedApp = recommendedApps[0];
					}
				}
				// 报数
                NotiControlReport report = new NotiControlReport();
                report.setWindowType((byte) 2);
                if (TextUtils.isEmpty(recommendedApp)) {
                	report.setWindow((byte) 2);
				} else if (AppCategoryMatcher.isPrivacyApp(recommendedApp)) {
					// A privacy-category app reports window 4 when app lock is already activated
					// and 6 when it is not. Every other case reports 2.
					report.setWindow(AppLockPrefs.getInstance().isActivated() ? (byte) 4 : (byte) 6);
				} else {
					report.setWindow((byte) 2);
				}
                report.setAction((byte) 0);
                if (TextUtils.isEmpty(recommendedApp)) {
                	report.setAppType((byte) 0);
                } else {
                	report.setAppType(NotiControlReport.appTypeOf(recommendedApp));
                	report.setAppName(recommendedApp);
                }
                report.report();
			}
        }
        // Runs at the end of every creation that got past the launcher check, including launches
        // with no intent.
        LockServiceClient.setRecommendPending(false);
    }
    /**
     * Reads the source before the load starts and enables the leave dialog, so the first back
     * press on this screen asks before leaving.
     */
    private void initData(){
    	if (getIntent() != null) {
    		mRecommendSource = getIntent().getIntExtra("extra_recommend_source", 0);
    	}
    	mIsLeaveRecommendDialogEnabled = true;
    	loadFirstBatchApps();
    }
    
    /**
     * Inflates the layout, wires every click target to mClickListener, and sets the button's
     * zero-selection state before any app has loaded.
     */
    private void initView() {
        setContentView(R.layout.au);
    	mContainer = findViewById(R.id.dg);
        View exitButton = findViewById(R.id.ay);
        exitButton.setOnClickListener(mClickListener);
        
        mLockBtn = (TypefacedButton) findViewById(R.id.gm);
        mLockBtn.setOnClickListener(mClickListener);
        updateLockedBtn();
        mRecommendedAppListView = (ListView)findViewById(R.id.gn);
        mRecommendedAppListView.setOnItemClickListener(mAppListItemClickListener);
        // Clears animations on recycled rows so a row reused for another app does not replay an
        // old animation.
        mRecommendedAppListView.setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				view.clearAnimation();
			}
		});
        mBackgroundView = (ScanScreenView)findViewById(R.id.gl);
        mBackgroundView.setFitBottomSystemWindows(false);
        mBackgroundView.hideShadow();
        mBackgroundView.setBackgroundColor(getResources().getColor(ColorUtils.getThemeColorResId()));
        
        // 搜索框
        mSearchLayout =  (RelativeLayout)findViewById(R.id.he);
		mTitleLayout = (RelativeLayout)findViewById(R.id.cw);
		
        View filterButton = findViewById(R.id.hj);
        filterButton.setOnClickListener(mClickListener);
        
        View clearButton = findViewById(R.id.hi);
        clearButton.setOnClickListener(mClickListener);
        
        View backFromIMEButton = findViewById(R.id.hf);
        backFromIMEButton.setOnClickListener(mClickListener);
        
        mFilterText = (EditText)findViewById(R.id.hh);
	    mFilterText.addTextChangedListener(mFilterWatcher);
	    // Hides the keyboard on the search action but returns false, so the default editor
	    // handling still runs.
	    mFilterText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				return false;
			}
	    });
	    
	    // The clear button is shown only while there is text. onTextChanged keeps the same rule as
	    // the user types.
	    clearButton.setVisibility(mFilterText.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
	   
	    // Starts a looping linear animation on the view that loadingCompleted later stops and
	    // hides once the first batch is shown.
	    Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.l);
        LinearInterpolator lin = new LinearInterpolator();  
        operatingAnim.setInterpolator(lin);    
        findViewById(R.id.c_).startAnimation(operatingAnim);
        mRecommendedAppListView.setOnScrollListener(mAppListItemScrollListener);
        ViewUtils.disableOverScroll(mRecommendedAppListView);
        // Its header view is created only when the adapter is first built in
        // initAdapterAndHeaderViewIfNeeded.
        mRecommendedListTitleDecorator = new RecommendTipHolder();
    }
    
    EditText mFilterText;
	private ScanScreenView mBackgroundView;
	RelativeLayout mSearchLayout;
	RelativeLayout mTitleLayout;
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch(view.getId()) {
                case R.id.ay:
                    onBack();
                    AppLockReporter.reportAppLock(2, 27, 1);
                    break;
                // The first tap after each onResume starts verification and saves the selection,
                // then blocks repeats until onResume clears mIsRecommendButtonClicked again. Later
                // taps act only in fallback-experience mode, where they go to ScanMainActivity.
                case R.id.gm:
                	
                	mClickNext = true;
                	
                    if (!mIsRecommendButtonClicked) {
                        verifyLockPattern();
                        mIsRecommendButtonClicked = true;
                        preserveLockedApps();
                    } else if (mShouldGoToExperience) {
                        goToScanMainActivity();
                    }
                    break;
                case R.id.hj:
                    switchTitleBar(TITLE_STATUS_SEARCH);
                    break;
                case R.id.hf:
                    switchTitleBar(TITLE_STATUS_TITLE);
                    break;
                case R.id.hi:
                    // Clearing the text fires mFilterWatcher, which queues a filter with "" and
                    // hides the clear button.
                    mFilterText.setText("");
                    break;
            }
        }
    };
	private static final int TITLE_STATUS_TITLE = 0;
	private static final int TITLE_STATUS_SEARCH = 1;
	private static final int TITLE_STATUS_SEARCH_WITHOUT_FOCUS = 2;
    
    /**
     * Launches at most once per activity instance. The window background is swapped before the
     * container fades out, and finish plus the new activity happen only when the fade ends.
     */
    private void goToScanMainActivity() {
		if (mIsScanMainActivityLaunched) {
			return;
		}
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("extra_next_action")) {
				mNextAction = intent.getStringExtra("extra_next_action");
			}
		}
		mIsScanMainActivityLaunched = true;
		// Change Background to ScanMainActivity image
		getWindow().setBackgroundDrawableResource(R.drawable.da);
		ViewAnimHelper.animateVisibility(mContainer, false, new Runnable() {

			@Override
			public void run() {
				finish();
				Intent intent = new Intent(AppLockRecommendedAppActivity.this, ScanMainActivity.class);
				intent.putExtra("enter_from", 34);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Immediate variant with no animation and no launch guard, used when EXTRA_LAUNCH_DIRECTLY was
	 * set.
	 */
	private void backToScanMainActivity() {
		finish();
		Intent intent = new Intent(this, ScanMainActivity.class);
		intent.putExtra("enter_from", 34);
		startActivity(intent);
	}
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		// With the search bar open, back closes it and scrolls to the first row after the header
		// instead of leaving the screen.
		if(mSearchLayout.getVisibility() == View.VISIBLE && keyCode == KeyEvent.KEYCODE_BACK){
			mRecommendedAppListView.setSelectionAfterHeaderView();
			switchTitleBar(TITLE_STATUS_TITLE);
			return true;
		} else if(keyCode == KeyEvent.KEYCODE_BACK ){
			AppLockReporter.reportAppLock(2, 27, 1);
			return onBack();
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * TITLE_STATUS_SEARCH fades the title out, shows the search bar, and focuses the field and
	 * forces the keyboard once the fade ends. The without-focus state swaps the bars with no
	 * keyboard. Any other value restores the title, hides the search bar, clears the text
	 * (re-filtering to the full list) and hides the keyboard.
	 */
	final void switchTitleBar(int status){
		switch (status) {
		case TITLE_STATUS_SEARCH:
			Animation nextFadeOut = AnimationUtils.loadAnimation(getApplication(), R.anim.q);
			nextFadeOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {		
				}
				@Override
				public void onAnimationRepeat(Animation animation) {				
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// set focus and show keyboard
					mFilterText.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInputFromInputMethod(mFilterText.getWindowToken(), 0);
					imm.showSoftInput(mFilterText, InputMethodManager.SHOW_FORCED);
				}
			});
			mTitleLayout.startAnimation(nextFadeOut);
			startAnimation(R.anim.v, mSearchLayout, false);
			break;
			
		case TITLE_STATUS_SEARCH_WITHOUT_FOCUS:
			startAnimation(R.anim.q, mTitleLayout, true);
			startAnimation(R.anim.v, mSearchLayout, false);
			break;
		
		default:
			startAnimation(R.anim.w, mSearchLayout, true);
			startAnimation(R.anim.r, mTitleLayout, false);
			mFilterText.setText("");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(mFilterText.getWindowToken(), 0);
		break;
		}
	}
	
	/**
	 * 判断当前是否处于锁屏状态
	 */
	private  boolean isLockedScreen() {
		// The screen counts as locked when the keyguard restricts input. Otherwise it counts as
		// locked only if the screen is off.
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		if (km != null && km.inKeyguardRestrictedInputMode()) {
			return true;
		} else {
			return !DeviceStateUtil.isScreenOn(this);
		}
	}
	
	/**
	 * Saves the ticked packages as one comma-joined string, for example ["a","b"] becomes "a,b".
	 * gotoSetPasswordPage and showLockResult later read this string back.
	 */
	final void preserveLockedApps() {
        final String[] selectedApps = mAdapter.getSelectedPackages();
        String result = TextUtils.join(",", selectedApps);
        AppLockPrefs.getInstance().setAppsToBeLocked(result);
	}
    
	/**
	 * Uses the saved prefs string rather than the adapter, because it can run before the list has
	 * loaded. It does nothing when the saved string is empty.
	 */
	private void gotoSetPasswordPage() {
		if (getIntent() != null) {
			/**
			 * First locked application processing
			 */
			String firstLockedApp = findFirstSelectedApp(AppLockPrefs.getInstance().getAppsToBeLocked());
			if (!TextUtils.isEmpty(firstLockedApp)) {
				verifyLockPattern(firstLockedApp);
	        }
		}
	}

    /**
     * Uses the first ticked row in adapter order. It yields "" when the adapter is not built yet
     * or nothing is ticked.
     */
    final void verifyLockPattern() {
    	String firstLockedApp = findFirstSelectedApp();
    	verifyLockPattern(firstLockedApp);
    }
    
    /**
     * Passcode mode opens the change-password screen when no passcode is stored, or the check
     * screen when one is. Pattern mode opens the check screen when a pattern is set, or the
     * change-password screen otherwise. All four share REQUEST_LOCK_PATTERN so onActivityResult
     * handles them alike, and firstLockedApp is used only in the last branch.
     */
    private void verifyLockPattern(String firstLockedApp) {
    	if (AppLockPrefs.getInstance().isPasscodeEnabled()) {
    		if (TextUtils.isEmpty(AppLockPrefs.getInstance().getPasscode())) {
	        	Intent i = new Intent(AppLockRecommendedAppActivity.this, AppLockChangePasswordActivity.class);
	            i.putExtra("launch_mode", 3);
	            i.putExtra("prompt_result", false);
	            i.putExtra(EXTRA_REPORT_ITEM, mNewUserReportItem);
	            startActivityForResult(i, REQUEST_LOCK_PATTERN);
        	} else {
	        	Intent i = new Intent(AppLockRecommendedAppActivity.this, AppLockCheckPasswordHostActivity.class);
	            i.putExtra("extra_password_implementation", VerifyMode.PASSCODE.ordinal());
	            i.putExtra("extra_title", getString(R.string.pm));
	            i.putExtra("extra_subtitle", getString(R.string.my));
	            i.putExtra("enable_lock_method_switch", false);
	            i.putExtra("launch_mode_advanced_protection_guard", true);
	            i.putExtra(EXTRA_REPORT_ITEM, mNewUserReportItem);
		        startActivityForResult(i, REQUEST_LOCK_PATTERN);
        	}
        } else {
        	if(PatternUtils.isPatternSet()){
		        Intent i = new Intent(AppLockRecommendedAppActivity.this, AppLockCheckPasswordHostActivity.class);
		        i.putExtra("extra_password_implementation", VerifyMode.PATTERN.ordinal());
		        i.putExtra("extra_title", getString(R.string.pm));
		        i.putExtra("extra_subtitle", getString(R.string.my));
		        i.putExtra("enable_lock_method_switch", false);
		        i.putExtra(EXTRA_REPORT_ITEM, mNewUserReportItem);
		        startActivityForResult(i, REQUEST_LOCK_PATTERN);
        	}else{
	        	Intent i = new Intent(this, AppLockChangePasswordActivity.class);
	        	i.putExtra("extra_is_from_recommend", true);
	            i.putExtra("launch_mode", 3);
	            i.putExtra("prompt_result", false);
	            i.putExtra(EXTRA_REPORT_ITEM, mNewUserReportItem);
	        	// The passcode implementation is requested only when PasswordSecurityChecker
	        	// approves. Otherwise the extra is left out and the target screen picks its own
	        	// default.
	        	if (PasswordSecurityChecker.isPasswordSecure(this)) {
	        		i.putExtra("extra_password_implementation", VerifyMethod.PASSCODE.ordinal());
	        	}
	        	if (!AppLockDeviceUtils.isSimplifiedFlow()) {
	        		i.putExtra("extra_first_locked_app", firstLockedApp);
	        	}
	            i.putExtra(AppLockRecommendedAppActivity.EXTRA_REPORT_ITEM, mNewUserReportItem);
	            startActivityForResult(i, REQUEST_LOCK_PATTERN);
	            overridePendingTransition(R.anim.z, R.anim.a3);
        	}
        }
    }

    private void showLockResult() {
        // Goes to the usage-permission guide when isLockSupported is true, or on Lollipop and
        // later without full usage access. Otherwise it opens the result screen.
        if (AppLockDeviceUtils.isLockSupported(AppLockRecommendedAppActivity.this)||(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !UsageStatsHelper.hasFullUsageAccess())) {
            launchAppUsagePermGuide();
        } else {
            final Intent nextIntent = new Intent(this, AppLockRecommendedResultActivity.class);
            if (mBackToSDKClientIntent != null) {
            	nextIntent.putExtra(EXTRA_BACK_TO_SDK_CLIENT_INTENT, mBackToSDKClientIntent);
            }
            // Rebuilds the array from the saved comma string, for example "a,b" becomes ["a","b"],
            // rather than reading the adapter.
            final String[] lockedApps = AppLockPrefs.getInstance().getAppsToBeLocked().split(",");
            nextIntent.putExtra("locked_app",lockedApps);
            nextIntent.putExtra(EXTRA_INTENT, mNextIntent);
            nextIntent.putExtra("extra_recommend_source", mRecommendSource);
			final Intent intent = getIntent();
			if (intent != null) {
				if (intent.hasExtra(EXTRA_SPLASH_RECOMMEND_MODE)) {
					nextIntent.putExtra(EXTRA_SPLASH_RECOMMEND_MODE, mSplashRecommendMode);
				}
			}
            nextIntent.putExtra("extra_from_safe_question", mIsShowSafeQuestion);
            nextIntent.putExtra(EXTRA_REPORT_ITEM, mNewUserReportItem);
			startActivity(nextIntent);
        }
    }

	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK completes the flow. Code 4 restarts verification from the current first ticked
        // row. Code 5 opens the change-password screen, flagged with whether a pattern is already
        // set. Any other code, including cancel, leaves the user on the list.
        if(REQUEST_LOCK_PATTERN == requestCode){
            if(resultCode == Activity.RESULT_OK){
                onLockPatternFinished();
            }else if(resultCode == 4){
            	verifyLockPattern();
            }else if(resultCode == 5){
            	Intent pattern = new Intent();
            	pattern.setClass(AppLockRecommendedAppActivity.this,
                        AppLockChangePasswordActivity.class);
            	pattern.putExtra("launch_from_recommend_activity_and_pattern_has_set", 
            			PatternUtils.isPatternSet());
                pattern.putExtra("prompt_result",
                		false);
                pattern.putExtra(EXTRA_REPORT_ITEM, mNewUserReportItem);
                startActivityForResult(pattern, REQUEST_LOCK_PATTERN);
            }
        }
	}
	
	/**
	 * The result is set before finish so the caller receives RESULT_OK. The next screen is started
	 * and the per-app states are reported while this activity is still alive.
	 */
	private void onLockPatternFinished() {
		setResult(Activity.RESULT_OK);
		activateAppLock();
        showLockResult();
        reportLockAppState();
        finish();
	}

	private void activateAppLock(){
		// Announces activation only when isLockSupported is false. In the other case
		// launchAppUsagePermGuide makes the announcement itself.
		if (!AppLockDeviceUtils.isLockSupported(AppLockRecommendedAppActivity.this)) {
			AppLockHelper.announceAppLockActive();
		}
	}
	
	/**
	 * Runs on the loader thread. It merges the comma-separated recommended apps, then the
	 * notification apps when both package and class extras are present, then category matches from
	 * topPackages. Duplicates can remain: recommend "a,b" plus notification "b" gives [a,b,b]
	 * before matching. mSelectedApp and mLoadedApps absorb these repeats.
	 */
	final ArrayList<String> getPreSelectApps(List<String> topPackages){
		/**
		 * 选中推荐的应用
		 */
		ArrayList<String> selectedApps = new ArrayList<String>();
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra(EXTRA_RECOMMEND_APPS)) {
				String[] recommendApps = getIntent().getStringExtra(EXTRA_RECOMMEND_APPS).split(",");
				if (recommendApps != null) {
					for (String packageName : recommendApps) {
						selectedApps.add(packageName);
					}
				}
			}
			if (intent.hasExtra(EXTRA_NOTIFICATION_APP)) {
				String packageName = intent.getStringExtra(EXTRA_NOTIFICATION_APP);
				String className = intent.getStringExtra(EXTRA_NOTIFICATION_CLSNAME);
				if (packageName != null && className != null) {
					String[] appList = packageName.split(",");
					if (appList != null) {
						for (String app : appList) {
							selectedApps.add(app);
						}
					}
				}
			}
		}
		AppCategoryMatcher.addMatchedApps(this, topPackages, selectedApps);
		return selectedApps;
	}
	
	/**
	 * Records the start time that loadSecondBatchApps and onPause use for their elapsed-time
	 * reports. If getInstalledApp returns false, nothing more is loaded and the screen stays in
	 * its loading state with no adapter.
	 */
	private void loadFirstBatchApps() {
		mListStartLoadTime = System.currentTimeMillis();
		new Thread("AppLockRecommend:loadFirstBatchApps") {
			@Override
			public void run() {
				List<ListItem> listItems = new ArrayList<ListItem>();
				boolean result = AppLockUtil.getInstalledApp(AppLockRecommendedAppActivity.this, listItems);
				if (result) {
					List<String> preParseApps = getPreSelectApps(AppLockUtil.getTopPackageDescription(AppLockRecommendedAppActivity.this, listItems));
					mSelectedApp.addAll(preParseApps);
					loadSecondBatchApps(preParseApps, listItems);
				}
			}
		}.start();
	}

	/**
	 * Runs on the loader thread. It emits items in preselection order, matching each package
	 * against every item's component package, so one package can yield several rows. Its UI
	 * runnable is posted before loadOtherApps posts its own, and UI runnables run in posting
	 * order, so these rows always reach the adapter first.
	 */
	final void loadSecondBatchApps(List<String> preParseApps, List<ListItem> listItems) {
		final List<ListItem> listItemSeceondBatch = new ArrayList<ListItem>();
		for (final String packageName : preParseApps) {
			for (ListItem item : listItems) {
				if (item == null || item.getComponent() == null) {
					continue;
				}
				String appKey = item.getKey();
				if (packageName.equals(item.getComponent().getPackageName())
						&& !mLoadedApps.contains(appKey)) {
					if (mSelectedApp.contains(item.getPackageName())) {
						item.setSelected(true);
					}
					listItemSeceondBatch.add(item);
					mLoadedApps.add(appKey);
				}
			}
		}
        AppLockRecommendedAppActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Whichever batch runs first creates the adapter and header. Here that is always
                // this batch, because of the posting order.
                AppLockRecommendedAppActivity.this.initAdapterAndHeaderViewIfNeeded();
                for (ListItem newItem : listItemSeceondBatch) {
                    mAdapter.addItem(newItem);
                }
                mAdapter.notifyDataSetChanged();
                // Re-counts from the adapter so the button matches the rows actually shown, not
                // the raw preselection.
                mSelectedAppNum = mAdapter.getSelectedPackages().length;
                updateLockedBtn();                
                // Only this first-batch runnable calls loadingCompleted, so the indicator is
                // hidden and the new-user report is prepared exactly once.
                AppLockRecommendedAppActivity.this.loadingCompleted();
            }
        });
        new AppLockListBEvent((byte) 1, (byte) 0,
        		System.currentTimeMillis() - mListStartLoadTime).report();
		loadOtherApps();
	}

	/**
	 * Builds rows from app entries (skipping those missing a package or class), special entries
	 * (keyed rows when they have no package) and virtual entries. It then sorts by package name
	 * with package-less rows last, for example "b", null, "a" becomes "a", "b", null.
	 */
	final void loadOtherApps() {
		long listLoadingStartTime = System.currentTimeMillis();
		final ArrayList<ListItem> listItemPart2 = new ArrayList<ListItem>();
		for (AppEntry item : AppLockEntries.getAppEntries(this)) {
			if (item.packageName != null && item.className != null) {
				listItemPart2.add(ComponentAppItem.create(false, item.label,
						new ComponentName(item.packageName, item.className)));
			}
		}
		for (ActivityEntry item : AppLockEntries.getSpecialEntries(this)) {
			if (item.packageName == null) {
				listItemPart2.add(AppListItem.create(false, getString(item.titleResId),
						getString(item.summaryResId), 103, item.key, item.iconResId));
				continue;
			}
			listItemPart2.add(AppListItem.create(false, getString(item.titleResId),
					getString(item.summaryResId), 103, new ComponentName(item.packageName, item.className),
					item.iconResId));
		}
		for (VirtualEntry item : AppLockEntries.getVirtualEntries(!WifiBfFeature.isEnabled()
				&& !WifiBeFeature.isEnabled())) {
			listItemPart2.add(SimpleListItem.create(false, getString(item.titleResId),
					getString(item.summaryResId), 111, item.key, item.iconResId));
		}
        Collections.sort(listItemPart2, new Comparator<ListItem>() {
			@Override
			public int compare(ListItem lhs, ListItem rhs) {
				String lhsPackageName = lhs.getPackageName();
				String rhsPackageName = rhs.getPackageName();
				if (lhsPackageName == null) {
					return rhsPackageName == null ? 0 : 1;
				}
				if (rhsPackageName == null) {
					return -1;
				}
				return lhsPackageName.compareTo(rhsPackageName);
			}
		});
		// 如果没有初始化已选择应用，此处添加默认值
		if (mSelectedApp.size() < 3) {
			for (ListItem item : listItemPart2) {
				String packageName = item.getPackageName();
				List<String> activities = AppLockHelper.getLauncherActivityNames(this, packageName);
				boolean hasActivity = (activities != null && activities.size() > 0);
				if (!mSelectedApp.contains(packageName) && hasActivity) {
					mSelectedApp.add(packageName);
					// Each add grows the set by exactly one, so checking for equality with 3 is
					// enough to stop at three.
					if (mSelectedApp.size() == 3) {
						break;
					}
				}
			}
		}
		for (ListItem item : listItemPart2) {
			if (mSelectedApp.contains(item.getPackageName())) {
				item.setSelected(true);
			}
		}
        new AppLockListBEvent((byte) 2, (byte) 0,
        		System.currentTimeMillis() - listLoadingStartTime).report();
		AppLockRecommendedAppActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppLockRecommendedAppActivity.this.initAdapterAndHeaderViewIfNeeded();
				for (ListItem newItem : listItemPart2) {
                    mAdapter.addItem(newItem);
                }
                mAdapter.notifyDataSetChanged();
                mSelectedAppNum = mAdapter.getSelectedPackages().length;
                updateLockedBtn();
			}
		});
	}
	
	/**
	 * mClickNext restarts per visit. The deferred password page opens on the first resume after
	 * the creation resume. The lock button flag is cleared so the button works again after
	 * returning from a password screen.
	 */
	@Override
	protected void onResume() {
	    super.onResume();
	    mClickNext = false;
	    if (!mCreate && mNeedGotoSetPassWordpageOnResume) {
	        mNeedGotoSetPassWordpageOnResume = false;
	        gotoSetPasswordPage();
	    }
	    if (mCreate) {
	    	mCreate = false;
	    }
        mBackgroundView.setGradientColors(LockScreenBackgroundHelper.getStartColor(),LockScreenBackgroundHelper.getEndColor());
	    mResumed = true;
		mIsRecommendButtonClicked = false;
		// In fallback-experience mode the list and button are refreshed. Because the click flag
		// was just cleared, the button shows its count-based state again.
		if (mShouldGoToExperience) {
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			updateLockedBtn();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mResumed = false;
		// The leave dialog is dismissed on pause, so it does not outlive the visible activity.
		closeNoLockAppDialog();
		byte act = mClickNext
				? (byte) 5
				: (byte) 4;
		new AppLockListBEvent(act,
				(byte) 0,
				System.currentTimeMillis() - mListStartLoadTime).report();
	}

	/**
	 * With hideOnEnd the animation starts now and the view becomes GONE when it ends. Otherwise
	 * the animation is attached and the view made visible, so it plays when the view next draws.
	 */
	private void startAnimation(int animId, final View view, boolean hideOnEnd) {
		Animation animation = AnimationUtils.loadAnimation(getApplication(), animId);
		if (hideOnEnd) {
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.GONE);
				}
			});
			view.startAnimation(animation);
		} else {
			view.setAnimation(animation);
			view.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Every finish path, including the early one in onCreate, exits with the same transition.
		overridePendingTransition(0, R.anim.a3);
	}

	/**
	 * The report item is read here rather than in onCreate. Any failure reading the extra yields
	 * null, and updateNewUserReportItem then creates a fresh item.
	 */
	final void loadingCompleted() {
	    findViewById(R.id.c_).setAnimation(null);
        findViewById(R.id.c_).setVisibility(View.GONE);
        findViewById(R.id.gn).setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        if(intent!= null){
        	AppLockNewUserReportItem reportItem = null;
        	try{
        		reportItem = (AppLockNewUserReportItem) intent.getParcelableExtra(EXTRA_REPORT_ITEM);
        	}catch(Exception e){
        		reportItem = null;
        	}
        	mNewUserReportItem = reportItem;
        	updateNewUserReportItem();
        }
	}
	
	/**
	 * The header is added before setAdapter and is not selectable. The select listener records
	 * check and uncheck states for reportLockAppState and keeps the button count current.
	 */
	final void initAdapterAndHeaderViewIfNeeded() {
	    if (mAdapter == null) {
	        final View view = mRecommendedListTitleDecorator.getOrCreateView(this);	        
	        mRecommendedAppListView.addHeaderView(view, null, false);
	        mAdapter = new LockedAppAdapter(this);
	        mAdapter.setOnAppSelectListener(new LockedAppAdapter.OnAppSelectListener() {
				@Override
				public void onAppStatusChecked(final String packageName, final boolean checked) {
				    if (checked) {
				         lockAppState(packageName, checked);
					} else {
	                    unlockAppState(packageName, checked);
					}
				    mSelectedAppNum = mAdapter.getSelectedPackages().length;
				    updateLockedBtn();
				}
	        });
	        mRecommendedAppListView.setAdapter(mAdapter);
	    }
	}
	
	/**
	 * Sends one report per package in mLockAppStateMap, that is, each package the user ticked at
	 * least once. Exceptions are swallowed so reporting cannot stop onLockPatternFinished before
	 * finish.
	 */
	private void reportLockAppState(){
		try{
			boolean hasPasscode = AppLockPrefs.getInstance().isPasscodeEnabled();
			Set<String> packages =  mLockAppStateMap.keySet();
			for (String pkg : packages) {
				RecommendedAppHolder holder = mLockAppStateMap.get(pkg);
			    new AppLockLockAppReport(1,
										 holder.selected ? 1 : 2, 
										 holder.locked ? 1 : 2,  
										 hasPasscode ? 1 : 2,
										 holder.packageName).report();
			}
		}catch(Exception e) {
		}
	}
	
	/**
	 * Package name to last recorded state. An entry is created only by lockAppState, so packages
	 * that were never ticked by the user do not appear.
	 */
	private ArrayMap<String, RecommendedAppHolder> mLockAppStateMap = new ArrayMap<String, RecommendedAppHolder>();
	
	/**
	 * Only the first check of a package creates an entry. Later checks mark an existing entry as
	 * locked again.
	 */
	final void lockAppState(final String packageName, final boolean isCanLock) {
        try {
            final RecommendedAppHolder lastState = mLockAppStateMap.get(packageName);
            if (lastState == null) {
                final RecommendedAppHolder holder = new RecommendedAppHolder(AppLockRecommendedAppActivity.this);
                holder.packageName = packageName;
                // selected is overwritten only when the holder starts out false.
                if (!holder.selected) {
                    holder.selected = isCanLock;
                }
                holder.locked = true;
                mLockAppStateMap.put(packageName, holder);
            } else {
                lastState.locked = true;
            }
        } catch (Exception e) {
        }
    }
	
	/**
	 * A package unticked before ever being ticked has no entry, so the untick is not recorded.
	 */
	final void unlockAppState(final String packageName, final boolean isCanLock) {
        try {
            final RecommendedAppHolder holder = mLockAppStateMap.get(packageName);
            if (holder != null) {
                holder.packageName = packageName;
                holder.locked = false;
            }
        } catch (Exception e) {
        }
    }
	
	/**
	 * Set true by initData. It is cleared only when the user confirms leaving in the dialog, after
	 * which onBack leaves without asking.
	 */
	boolean mIsLeaveRecommendDialogEnabled;
	private TypefacedButton mLockBtn;
	
	/**
	 * Makes the recommend-loaded step report go out only once per activity instance.
	 */
	private boolean mReportedNewUser = false;
	
	/**
	 * After a tap outside fallback mode the button is frozen until onResume. With a count above
	 * zero and no fallback tap, it shows R.string.k1 formatted with the count (3 ticked gives the
	 * string with 3) and is clickable. Otherwise it is disabled, using c8 text in the fallback
	 * state and k2 text otherwise.
	 */
	final void updateLockedBtn() {
		if (mIsRecommendButtonClicked && !mShouldGoToExperience) {
			return;
		}
		boolean showFallbackExperience = mShouldGoToExperience && mIsRecommendButtonClicked;
		if (mSelectedAppNum > 0 && !showFallbackExperience) {
			final String lockAppPlural = String.format(getString(R.string.k1), mSelectedAppNum);
			mLockBtn.setText(lockAppPlural);
			mLockBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.cn));
			mLockBtn.setTextColor(getResources().getColor(R.color.hv));
			mLockBtn.setClickable(true);
		} else {
			mLockBtn.setText(showFallbackExperience ? R.string.c8 : R.string.k2);
			mLockBtn.setBackgroundDrawable(
					getResources().getDrawable(R.drawable.x));
			mLockBtn.setTextColor(showFallbackExperience ? Color.parseColor("#bfbfbf") : Color.parseColor("#a5a5a5"));
			mLockBtn.setClickable(false);
		}
	}

	private AdapterView.OnItemClickListener mAppListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// ListView positions include the header. With one header, position 1 maps to adapter
			// item 0, and a tap on the header gives -1, which is ignored.
			position -= mRecommendedAppListView.getHeaderViewsCount();
			if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
				return;
			}
			mAdapter.toggleItem(position);
		}
	};
	private AbsListView.OnScrollListener mAppListItemScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		    // Redraws rows when scrolling stops or a touch scroll begins. Fling state changes are
		    // skipped.
		    if (mAdapter != null
		        && (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL)) {
		        mAdapter.notifyDataSetChanged();
		    }
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
	
	
	private TextWatcher mFilterWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable e) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        	// do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each keystroke replaces any filter request not yet handled, so the adapter filters
            // with the latest text only.
            mHandler.removeMessages(MSG_FILTER_NAME);
            Message.obtain(mHandler, MSG_FILTER_NAME, s.toString()).sendToTarget();
            findViewById(R.id.hi).setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    };

    /**
     * Any open dialog is closed first, so only one exists at a time. Showing it reports the leave
     * step. The positive button disables future dialogs and leaves via onBackToParent, while the
     * negative button only closes the dialog.
     */
    private void showNotLockAppDialog() {
        closeNoLockAppDialog();
        mNoLockAppDialog = new CommonDialog(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.cq, null);
        mNoLockAppDialog.setContentView(view);
        mNoLockAppDialog.setStyle(4);
        mNoLockAppDialog.setTitleRes(R.string.k0);
        final RadialGradientView indicator = (RadialGradientView)view.findViewById(R.id.d5);
        indicator.setColors(0xff9b8579, 0xff76574e);
        ((TextView)view.findViewById(R.id.bc)).setText(R.string.jy);
        mNoLockAppDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                ((RadialGradientView) view.findViewById(R.id.d5)).startGlow();
            }
        });
        
        AppLockReporter.reportAppLockFull(2, 87, "0", "0", false, AppLockDeviceUtils.getLockType(mSplashRecommendMode), 1);
        
        if(mNewUserReportItem != null){
        	mNewUserReportItem.setActionAndReport(AppLockNewUserReportItem.STEP_LEAVE_DIALOG);
        }
        
        mNoLockAppDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Also runs after the button handlers close the dialog. closeNoLockAppDialog then
                // does nothing because the dialog is no longer showing.
                closeNoLockAppDialog();
            }
        });
        mNoLockAppDialog.setPositiveButton(R.string.jz, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeNoLockAppDialog();
                mIsLeaveRecommendDialogEnabled = false;
                onBackToParent();
            }
        });
        mNoLockAppDialog.setNegativeButton(R.string.jw, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeNoLockAppDialog();
            }
        }, 1);
	    mNoLockAppDialog.show();
	}
	
	/**
	 * The reference is cleared only when the dialog was showing, so a dialog dismissed by other
	 * means stays referenced until the next show replaces it.
	 */
	final void closeNoLockAppDialog() {
        if (mNoLockAppDialog != null && mNoLockAppDialog.isShowing()) {
            mNoLockAppDialog.dismiss();
            mNoLockAppDialog = null;
        }
    }
	
	/**
	 * Returns the first comma-separated entry, for example "a,b" gives "a". Empty or null input
	 * gives "".
	 */
	private String findFirstSelectedApp(final String selectedApps){
		
		if(TextUtils.isEmpty(selectedApps)){
			return "";
		} 
		final String[] selectedAppArray = selectedApps.split(",") ;
	    if(selectedAppArray != null && selectedAppArray.length != 0){
	    	return selectedAppArray[0];
	    }
		return "";
	}
	
	private String findFirstSelectedApp(){
		for(int i = 0 ; mAdapter !=null &&  i < mAdapter.getCount(); i++ ){
			ListItem entry = mAdapter.getItemAt(i);
			if(entry.isSelected()){
				String pkgName = entry.getPackageName();
				if (entry.getComponent() != null) {
					// Component rows yield "package::class", for example "com.x::com.x.Main".
					// Other rows yield just the package name.
					pkgName += "::" + entry.getComponent().getClassName();
				}
				return pkgName;
			}
		}
		return "";
	}
	
	/**
	 * Always returns true, so onKeyUp treats the back key as consumed whether the dialog was shown
	 * or the screen was left.
	 */
	final boolean onBack() {
	    if (mIsLeaveRecommendDialogEnabled) {
	        showNotLockAppDialog();
	    } else {
	    	DrawableCache.getInstance().clear();
	    	onBackToParent();
	    }
	    return true;
	}
	
	/**
	 * Splash mode takes priority and leaves with the animated, launch-once route. A direct launch
	 * returns to ScanMainActivity at once. Otherwise it just finishes.
	 */
	final void onBackToParent() {
		if (mSplashRecommendMode != -1) {
			goToScanMainActivity();
			return;
		}
		if (mLaunchDirectly) {
			backToScanMainActivity();
			return;
		}
	    finish();
	}

	/**
	 * Device state is checked in order: deferred, simplified, then permitted or not permitted from
	 * usage access. The two permitted states are not overwritten when the matching confirmed state
	 * is already set. mAdapter is non-null here because this runs after the first batch built it.
	 */
	private void updateNewUserReportItem(){
		if(mNewUserReportItem == null){
			mNewUserReportItem = new AppLockNewUserReportItem();
		}
		if(mNewUserReportItem != null){
			if(AppLockDeviceUtils.isLockSupported(AppLockRecommendedAppActivity.this)){
				mNewUserReportItem.setDeviceState(AppLockNewUserReportItem.STATE_DEFERRED);
			}else if(AppLockDeviceUtils.isSimplifiedFlow()){
				mNewUserReportItem.setDeviceState(AppLockNewUserReportItem.STATE_SIMPLIFIED);
			}else if(UsageStatsHelper.hasFullUsageAccess() && mNewUserReportItem.getDeviceState() != AppLockNewUserReportItem.STATE_PERMITTED_CONFIRMED){
				mNewUserReportItem.setDeviceState(AppLockNewUserReportItem.STATE_PERMITTED);
			}else if(!UsageStatsHelper.hasFullUsageAccess() && mNewUserReportItem.getDeviceState() != AppLockNewUserReportItem.STATE_NOT_PERMITTED_CONFIRMED){
				mNewUserReportItem.setDeviceState(AppLockNewUserReportItem.STATE_NOT_PERMITTED);
			}
			
			if(!mReportedNewUser){
				// Counts the apps ticked at load time and reports the lock type and
				// recommend-loaded step once, guarded by mReportedNewUser.
				final String[] selectedApps = mAdapter.getSelectedPackages();
				mNewUserReportItem.setSelectAppNum(null == selectedApps?0:selectedApps.length);
				mNewUserReportItem.setLockType(PasswordSecurityChecker.isPasswordSecure(this)?AppLockNewUserReportItem.LOCK_TYPE_PASSCODE:AppLockNewUserReportItem.LOCK_TYPE_PATTERN);
				mNewUserReportItem.setActionAndReport(AppLockNewUserReportItem.STEP_RECOMMEND_LOADED);
			
				mReportedNewUser = true;
			}
			
		}
	}
	
	@Override
	public int[] getBackgroundViewId() {
		// Names the ScanScreenView whose colours initView and onResume set as this screen's
		// background view.
		return new int[]{R.id.gl};
	}
    
    /**
     * Adds flags to mNextIntent and passes it with the report item to the new-user handler, then
     * opens usage settings and reports the step. Finally it finishes this activity, announces app
     * lock as active and marks the guide done in prefs.
     */
    private void launchAppUsagePermGuide(){
        Intent appUsageGuide = new Intent();
        if(mNextIntent != null){
            mNextIntent.putExtra("extra_first_select_app_to_top", true);
            mNextIntent.putExtra("extra_autoshow_noti_acce_dialog", false);
            appUsageGuide.putExtra("next", mNextIntent);
        }
        appUsageGuide.putExtra("report",mNewUserReportItem);
        appUsageGuide.putExtra("from", 11);
        LockServiceRouteChecker.launch(AppLockNewUserIntentHandler.class, appUsageGuide);
        
        if(mNewUserReportItem != null){
        	mNewUserReportItem.setActionAndReport(AppLockNewUserReportItem.STEP_USAGE_GUIDE);
        }
        
        UsageStatsHelper.openUsageSettings(AppLockRecommendedAppActivity.this,
                5, false);
        LollipopReport report = new LollipopReport(1, 11, 1);
		EventReporter.getInstance().report(report);
        
		finish();
		
		AppLockHelper.announceAppLockActive();
        AppLockPrefs.getInstance().setNeedShowGuide(false);
        AppLockPrefs.getInstance().markGuideCompleted();
	}
    
}
