/*
 * Runs the main scan screen and keeps the state its pages share: the current and previous scan
 * page (both start at SCAN_PAGE_NO_PAGE), a start and end stamp whose difference is the scan time,
 * and a problem count read through the ScanStatusManager singleton. Virus database and version
 * callbacks do no work themselves; each posts MSG_VIRUS_DATABASE_UPDATE_NOTIFY to mHandler, so
 * both routes end in one place on the handler's thread. Listeners and receivers are attached and
 * detached in matching pairs. The public constants give callers building an intent the extra keys
 * and entry-source codes.
 */
package ks.cm.antivirus.scan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import ks.cm.antivirus.applock.GroupIconRenderer;
import ks.cm.antivirus.applock.lockscreen.ui.LockScreenBackgroundHelper;
import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.common.ui.TypefacedTextView;
import ks.cm.antivirus.common.utils.ViewInflater;
import ks.cm.antivirus.imageloader.AppImageDownloader;
import ks.cm.antivirus.safebox.module.SafeBoxModule;
import ks.cm.antivirus.language.LanguageInfo;
import ks.cm.antivirus.upgrade.UpgradeDialog;
import ks.cm.antivirus.main.AppSession;
import ks.cm.antivirus.main.BlockEventReceiver;
import ks.cm.antivirus.main.BlockEventReceiver.BlockEventReceiverListner;
import ks.cm.antivirus.main.GPHelper;
import ks.cm.antivirus.neweng.service.IScanEngine;
import ks.cm.antivirus.neweng.service.ScanEngineBindHelper;
import ks.cm.antivirus.neweng.service.ScanServiceCallback;
import ks.cm.antivirus.session.AppLockSessionManager;
import ks.cm.antivirus.virusdb.VirusAutoUpdateListener;
import ks.cm.antivirus.virusdb.VirusUpdateAdapter;
import ks.cm.antivirus.virusdb.VirusVersionListener;
import ks.cm.antivirus.pushmessage.PushMessageListener;
import ks.cm.antivirus.scan.result.timeline.feature.TimelineCategory;
import ks.cm.antivirus.scan.result.timeline.feature.TimelineFilter;
import ks.cm.antivirus.ui.CMSDrawerLayout;
import ks.cm.antivirus.ui.WifiRecommendDialog;
import ks.cm.antivirus.update.VirusDatabaseCallback;
import ks.cm.antivirus.view.ScanScreenView;

public class ScanMainActivity extends KsBaseActivity implements OnClickListener, AppSession.SessionListener, DataChangeListener {
	/**
	 * One instance shared through ScanStatusManager.getInstance(), so every page and this activity
	 * read the same scan status; getProblemCount delegates to it rather than keeping its own
	 * count.
	 */
	public final ScanStatusManager mPageShareData = ScanStatusManager.getInstance();
	private final Object mLock = new Object();
	private final int REBIND_ENGINE_INTERVAL = 500;
	public boolean isRestoreForResult;
	public boolean isFirstEnterIn = false;
	public int mShowBannerCnt;
	/**
	 * start scan time.
	 */
	private long mStartScanTime;

	/**
	 * end scan time.
	 */
	private long mEndScanTime;
	
	/**
	 * Extra key paired with the ENTER_FROM_* int codes below, which all share one numbering space.
	 */
	public static final String ENTER_FROM_KEY = "enter_from";
	public static final int ENTER_FROM_PRE = 0;
	public static final int ENTER_FROM_INSTALL = 1;
	public static final int ENTER_FROM_TIMER = 2;
	public static final int ENTER_FROM_WIDGET = 3;
	public static final int ENTER_FROM_APPDB_UPDATE = 4;
	public static final int ENTER_FROM_UNINSTALL_GUIDE_CM = 5;
	public static final int ENTER_FROM_MEM_GUIDE_CM = 6;
	public static final int ENTER_FROM_PUSH_NOTIFICATION = 8;
	public static final int ENTER_FROM_VIRUS_DB_UPDATE = 9;
	public static final int ENTER_FROM_CLOUD_IDENTIFY_DANGER = 10;
	public static final int ENTER_FROM_CLOUD_IDENTIFY_SAFE = 11;
	public static final int ENTER_FROM_PRIVACY_PAGE = 12;
	public static final int ENTER_FROM_INSUFFICIENT_STORAGE = 13;
	public static final int ENTER_FROM_STORAGE_GUIDE_CM = 14;
	public static final int ENTER_FROM_SUSPICIOUS_APP_PAGE = 15;
	public static final int FROM_INSTALL_MONITOR_NOTIFICATION = 16;
	public static final int ENTER_FROM_CM_PRIVACY_DEEP_SCAN = 16;
	public static final int ENTER_FROM_POWER_BOOST = 17;
	public static final int ENTER_FROM_ANTI_THEFT_DEACTIVE = 19;
	public static final int ENTER_FROM_ANTI_THEFT_PROMOTE = 18;
	public static final int ENTER_FROM_SUSPICIOUS_APP_SCAN_PAGE = 20;

	public static final int ENTER_FROM_WIFI_PROTECT_NOTIFICATION = 21;

	public static final int ENTER_FROM_APPRANK_DETAIL_PAGE = 22;

	public static final int ENTER_FROM_WIFI_SCAN = 23;
	
	public static final String SCENARIO_FROM = "scenarioFrom";
	public static final String ENTER_SCENARIO = "scenario";

	public static final int ENTER_FROM_WIFI_SECURITY_SCAN = 25;

	public static final int ENTER_FROM_WIFI_SPEED_TEST_RESULT = 26;

	public static final int ENTER_FROM_AUTO_UPDATE_NOTIFICATION = 27;
	
	public static final int ENTER_FROM_UPDATE_RECOMMEND_APPLOCK = 28;

	public static final int ENTER_FROM_WIFI_SPEED_TEST = 29;
	public static final int ENTER_FROM_APPLINK = 30;
	public static final int ENTER_FROM_RECOMMEND_HEUR_ENABLE = 33;

	public static final int ENTER_FROM_PC_LAUNCH_APPLOCK = 34;

	public static final int ENTER_FROM_WIFI_CONNECTOR = 35;

	/**
	 * Written in hex, 0x24 is 36, so it follows ENTER_FROM_WIFI_CONNECTOR (35) in the decimal
	 * sequence.
	 */
	public static final int ENTER_FROM_DOWNLOAD_APP_FIXED = 0x24;

	/**
	 * 0x20 is 32, which falls between ENTER_FROM_APPLINK (30) and ENTER_FROM_RECOMMEND_HEUR_ENABLE
	 * (33).
	 */
	public static final int ENTER_FROM_UPDATE_NOTIFY = 0x20;

	public final static int ENTER_FROM_CLEAR_BROWSER_HISTORY_WINDOW = 38;

	final public static int ENTER_FROM_NOTIFIY_HISTORY = 39;

	public static final String REPORT_RELOAD_DATA_ACTION = "ks.cm.security.report.result.virus";

	public static final String ENTER_FROM_NOTIFY_ID = "enter_from_notify_id";

	public static final String ENTER_MESSAGE = "enter_message";

	public static final String NEW_FEEDBACK_STYLE_SWITCH = "new_feedback_style_switch";

	public static final String ENTER_FROM_HOT_NEWS = "enter_from_hot_news";

	public static final String ENTER_FROM_VIRUS_DB_UPDATED = "enter_from_virus_db_updated";
	public static final String ENTER_FROM_VIRUS_DB_UPDATED_BUTTON = "enter_from_virus_db_updated_button";

	public static final String ENTER_FROM_INSUFFICIENT_STORAGE_NOTIFY = "enter_from_insufficient_storage_notify";
	public static final String ENTER_FROM_INSUFFICIENT_STORAGE_NOTIFY_BUTTON = "enter_from_insufficient_storage_notify_button";

	public static final String EXTRA_AUTO_SHOW_APPLOCK_UNAVAI_DIALOG = "extra_auto_show_applock_unavai_dialog";

	public static final String ENTER_PAGE_FROM = "enter_page_from";
	public static final String ENTER_PAGE_KEY = "enter";

	public static final String ENTER_STATE_KEY = "state";
	public static final String PERMISSION_GUIDE_SCENARIO = "permission_guide_scenario";

	public static final String SCAN_ENTRY = "scanEntry";
	/**
	 * The ENTER_PAGE_* values are a separate set from SCAN_PAGE_*: ENTER_PAGE_SCAN is 2, the same
	 * number as SCAN_PAGE_RESULT_RISKY, so a value must be read against the set it came from.
	 */
	public static final int ENTER_PAGE_NONE = 0x0;
	public static final int ENTER_PAGE_SCANPRE = 0x3;
	public static final int ENTER_PAGE_SCAN = 0x2;
	/**
	 * Marker for no page; mPrevPageType and mCurrentPageType both start at this value.
	 */
	public static final int SCAN_PAGE_NO_PAGE = -1;
	/**{@value} pre scan page */
	public static final int SCAN_PAGE_PRE = 0;
	/**{@value} running scanning */
	public static final int SCAN_PAGE_ING = 1;
	/**{@value} scan result with threats*/
	public static final int SCAN_PAGE_RESULT_RISKY = 2;
	/**{@value} scan result no threats*/
	public static final int SCAN_PAGE_RESULT_SAFE = 3;
	public static final int ENTER_PAGE_RESULT_SAFE = 4;
	
	
    /**
     * Defaults to false and changes only through setNeverScan.
     */
    private boolean isNeverScan;
    public void setNeverScan(boolean bNeverScan) {
    	isNeverScan = bNeverScan;
    }
    public boolean isNeverScan() {
    	return isNeverScan;
    }

	/**
	 * Plain subtraction with no checks: after cleanScanTime it is 0, and if only the start was set
	 * (start 1000, end 0) it returns -1000, so both setters must have run for a meaningful value.
	 */
	public long getScanTime() {
		return mEndScanTime - mStartScanTime;
	}

	/**
	 * Zeroes both stamps together so a stale end time cannot pair with a new start.
	 */
	public void cleanScanTime() {
		mStartScanTime = 0L;
		mEndScanTime = 0L;
	}

	/**
	 * No unit or clock is enforced here; the start and end stamps must come from the same source
	 * for getScanTime to be meaningful.
	 */
	public void setStartScanTime(long startScanTime) {
		mStartScanTime = startScanTime;
	}

	public void setEndScanTime(long endScanTime) {
		mEndScanTime = endScanTime;
	}
    
	
	/**
	 * getSimpleName drops the package, giving "ScanMainActivity".
	 */
	protected static final String TAG = ScanMainActivity.class.getSimpleName();
	/** {@value} PageWorkflow tag */
	protected static final String SUBTAG_PAGE_WORKFLOW = "PageWorkflow";

	/**
	 * Message codes for mHandler; the virus database and version callbacks both send code 1.
	 */
	private static final int MSG_HANDLER_UPDATE_COLOR = 0;
	private static final int MSG_VIRUS_DATABASE_UPDATE_NOTIFY = 1;
	private static final int MSG_APP_EXIT = 2;
	private static final int APP_EXIT_DELAY = 500;
	private static final int MSG_BIND_SCANSERVICE = 10;
	private static final int MSG_UNBIND_SCANSERVICE = 11;

	private static final String CM_SWITCH_ACTIVITY = "com.cooperate.UISwitchActivity";

	private static final String CM_ACTIVITY_EXTRA_FROM = "extra_from";
	private static final String CM_ACTIVITY_EXTRA_TO = "extra_to";

	private static final int DRAWER_TEXT_CONTENT_KEY = 205;
	private static final int WIFI_SPEED_HINT_DISABLE_FLAG = 100;
	private static final long WIFI_SPEED_HINT_DISPLAY_INTERVAL = 172800000L;
	private static final int WIFI_SPEED_HINT_MAX_COUNT = 2;
	private static final String WIFI_SPEED_TEST_DIALOG_IMAGE_URL = "http://img.example/res/drawable/intl_wifi_speedtest_promo_banner_c7c04074-2b23-4d4c-9cf7-fc49e5c5428f.jpg";
	private static final float mBgRadius = 24.0F;
	/**
	 * Static, so it is built once when the class loads, by a builder chain that ends in build(), and
	 * shared by every instance.
	 */
	private static final DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).displayer(new FadeInBitmapDisplayer(250)).build();

	private boolean isPresentWifiRedPoint = false;

	private boolean isPreviousBackupLogin = false;

	private boolean mIsUsingNewStyleFeedback = false;

	private IScanEngine mScanEngine;


	CommonDialog mCnSystemHoleWithAppLockRecommendDialog = null;

	CommonDialog mCnSystemHoleDialog = null;


	/**
	 * whether entered in result page from main page
	 */
	private boolean isEnterInResultPageFromMain = false;

	private boolean isEnterInWifiPageFromMain = false;

	/**
	 * The scan serivce binder helper.
	 */
	private ScanEngineBindHelper mScanEngineBindHelper;
	private boolean hasLunchedToast = false;
	private boolean mIsWiFiSpeedTestHintOn = false;
	private boolean mIsUsagePermGuideDialogShown = false;
	private boolean mIsShowApkUpdateRedPoint = false;
	private boolean mAutoShowAppLockUnavaiDialog = false;
	private int mGotoCmBackFlag = 0;
	private LanguageInfo mCurrentLangCountry = null;
	private boolean mRebind = false;
	private int mReBindCount = 0;
	private int mHoldingPointMenu = 0;
	private boolean isFirstInitDrawer = true;
	private Toast mToast = null;
	private UpgradeDialog mPushUpgradeDialog = null;
	private boolean backToWifiLandingPage = false;
	private WifiRecommendDialog mCMWifiRcmdDialog = null;
	private boolean isCMWifiRcmdDialogClicked = false;
	/**
	 * Final reference: the list's contents may change, but the field always points to the same
	 * list.
	 */
	private final List<BaseScanClickListener> mPageList = new ArrayList<BaseScanClickListener>();

	/**
	 * Each marker is its own anonymous instance, so markers can be told apart by reference alone.
	 */
	private final ScanMarker mApkUpdateChecker = new ScanMarker() {
	};
	private final ScanMarker mWifiSpeedTest = new ScanMarker() {
	};
	private final ScanMarker mCallBlock = new ScanMarker() {
	};
	private final ScanMarker mPrivateBrowsing = new ScanMarker() {
	};
	/**
	 * The array fixes the order wifi speed test, call block, private browsing, then APK update
	 * checker.
	 */
	private final ScanMarker[] mMenuPointChecker = new ScanMarker[] {
			mWifiSpeedTest,
			mCallBlock,
			mPrivateBrowsing,
			mApkUpdateChecker,
	};

	public static void goToFeedbackUs(Activity activity) {
	}

	public static void hideKeyboard(Context context, View view) {
	}

	private ScanMarker getPresentMenuPoint() {
		return null;
	}

	public boolean isCurrentStateRedPointPresent() {
		return false;
	}

	private boolean isWiFiSecurityRedPointPresent() {
		return false;
	}

	private boolean isBottomApplockRedPointPresent() {
		return false;
	}

	private boolean isBottomMarketRedPointPresent() {
		return false;
	}

	private boolean isBottomWiFiSpeedTestRedPointPresent() {
		return false;
	}

	private boolean isCallBlockRedPointPresent() {
		return false;
	}

	private boolean isPrivateBrowsingRedPointPresent() {
		return false;
	}

	private void presentMenuTag() {
	}

	private void exitUIProcess() {
	}

	/**
	 * The no-argument Handler binds to the looper of the thread creating the activity, which for
	 * an Activity is the main thread, so messages sent from callbacks on other threads are handled
	 * there.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};


	public void setVersionText(TextView versionTv) {
	}

	private void checkDefaultBrowserAndReport() {
	}

	private void initRcmd() {
	}

	private void startFromThemeApp(String packageName) {
	}

	private void bindScanService() {
	}
	
	private void unBindScanService() {
	}

	/**
	 * Hands the shared block event listener to setBlockEventReceiverListner;
	 * unregisterBlockEventReceiver must be called to match it.
	 */
	private void registerBlockEventReceiver() {
		BlockEventReceiver.setBlockEventReceiverListner(mBlockEventReceiver);
	}

	/**
	 * Passing null detaches the listener; this matters because mBlockEventReceiver is an inner
	 * instance that holds a reference to this activity.
	 */
	private void unregisterBlockEventReceiver() {
		BlockEventReceiver.setBlockEventReceiverListner(null);
	}

	/**
	 * Anonymous inner class, so it keeps the enclosing activity reachable for as long as it stays
	 * registered.
	 */
	private final BlockEventReceiverListner mBlockEventReceiver = new BlockEventReceiverListner() {

		@Override
		public void onBlockEvent() {
		}

		@Override
		public void onBlockEventChanged() {
		}

		@Override
		public void onBlockEventCleared() {
		}
	};

	/**
	 * The receiver for push message
	 */
	private final BroadcastReceiver mPushMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	private final PushMessageListener mScanDialogListener = new PushMessageListener() {
	};

	private final VirusAutoUpdateListener mVirusAuSNotify = new VirusAutoUpdateListener() {

		@Override
		public void onAutoUpdateNotify() {
		}
	};

	private final IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {

		@Override
		public void binderDied() {
		}
	};

	private final ScanServiceCallback mScanConnection = new ScanServiceCallback() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
		}

		@Override
		public void onBindFailed() {
		}

		@Override
		public void onServiceUnbound() {
		}
	};

	/**
	 * Extends VirusUpdateAdapter and overrides only the version-updated callback.
	 */
	private final VirusVersionListener mUpdateVirusVersion = new VirusUpdateAdapter() {

		@Override
		public void onVirusVersionUpdated() {
			// Sending a message instead of acting here moves the follow-up onto mHandler's thread,
			// whichever thread the update arrives on.
			mHandler.sendEmptyMessage(MSG_VIRUS_DATABASE_UPDATE_NOTIFY);
		}
	};

	/**
	 * Public so outside code can pass it as a callback; an updated database sends the same message
	 * as a version change, while an unchanged database sends nothing.
	 */
	public VirusDatabaseCallback mVirusDatabaseCallBack = new VirusDatabaseCallback() {

		@Override
		public void onDatabaseUpdated() {
			mHandler.sendEmptyMessage(MSG_VIRUS_DATABASE_UPDATE_NOTIFY);
		}

		@Override
		public void onDatabaseUnchanged() {
		}
	};

	private void initPushMessage(Intent intent) {
	}

	private boolean isPushMessagePresent() {
		return false;
	}

	private void presentPushMessage() {
	}

	private void registerPushMessageReceiver() {
	}

	private void unregisterPushMessageReceiver() {
	}

	private void presentAppLockIcon() {
	}

	private void presentHidePoint() {
	}

	private void updateWidgetLanguage() {
		ViewInflater.refresh();
	}

	private void reportWidgetState() {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Calls super first so the framework can restore view state before anything else runs.
		super.onRestoreInstanceState(savedInstanceState);

	}
	
	private void asyncReport(final int type, final int value) {
	}

	private void initAppLanguage() {
	}

	public void showCustomTitle(int titleRes, Animation animation) {
	}

	public void hideCustomTitle(Animation animation) {
	}

	private void bindVirusAutoUpdate() {
		// Registers with the AppLockSessionManager singleton, which then holds this inner listener
		// and through it the activity.
		AppLockSessionManager.getInstance().addListener(mVirusAuSNotify);
	}

	private void unBindVirusAutoUpdate() {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Starts as SCAN_PAGE_NO_PAGE, so callers must handle -1.
	 */
	public int getPreviousPageType() {
		return mPrevPageType;
	}
	
	/**
	 * Resolves the page through getPage with the current page type, and getPage returns null, so
	 * callers must handle a null page.
	 */
	public BaseScanClickListener getCurrentPage() {
		return getPage(mCurrentPageType);
	}

	public BaseScanClickListener getPage(int pageType) {
		return null;
	}

	/**
	 * Shorthand for gotoPage with auto-scan not requested.
	 */
	public void gotoPage(int page) {
		gotoPage(page, false);
	}

	public void gotoPage(int page, boolean requestAutoScan) {
	}

	/**
	 * Declared below the methods that use them, but Java runs all field initializers at
	 * construction, so both hold -1 before any method can read them.
	 */
	private int mPrevPageType = SCAN_PAGE_NO_PAGE;
	private int mCurrentPageType = SCAN_PAGE_NO_PAGE;

	private void checkShowWiFiSpeedHint(int type, int page) {
	}

	/**
	 * Only clears the hint flag; no other hint state is reset here.
	 */
	private void restWiFiSpeedTestHintFlag() {
		mIsWiFiSpeedTestHintOn = false;
	}

	private boolean isAnyRedPointPresent() {
		return false;
	}

	public int getProblemCount() {
		return mPageShareData.getRiskItemCount();
	}

	public void insertExaminationCard() {
	}

	public ImageButton getMainTitleBack() {
		return null;
	}

	public void setAppIconViewVisibility(int visibility) {
	}

	public void startAppIconViewAnim(Animation animation) {
	}

	public ImageView getMainOEMIconIv() {
		return null;
	}

	public View getMainTitleLayout() {
		return null;
	}

	public TypefacedTextView getMainTitleTv() {
		return null;
	}

	public TextView getMainMenuBtn() {
		return null;
	}

	/**
	 * The field starts as null, so callers must handle a null engine.
	 */
	public IScanEngine getScanEngine() {
		return mScanEngine;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void checkPermissionGuideFlow(Intent intent) {
	}

	/**
	 * Only ever sets the flag to true; it stays set until something reassigns it.
	 */
	public void onBackToWifiLandingPage() {
		backToWifiLandingPage = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void logFile(String log) {
	}

	private void showFeedbackDialog() {
	}

	private CMSDrawerLayout mDrawer;
	private View mDrawerHolder;
	private View mDrawerContent;
	private ScrollView mDrawerScroller;
	private View mHeadLayout;
	private View mViewApplockEnable;

	private View mViewApplock;

	private RelativeLayout mAppLockLayout;

	private View mWifiSpeedTestBottomEntry;

	/**
	 * Both colors are copied once, as ints, when the activity is constructed; later changes in
	 * LockScreenBackgroundHelper are not picked up unless these fields are reassigned.
	 */
	private int mCenterColor = LockScreenBackgroundHelper.getStartColor();
	private int mEdgeColor = LockScreenBackgroundHelper.getEndColor();

	private View mMenuRedPoint;
	private ImageView mPushNotification;
	private TextView mNoAppsIcon;
	private TextView mProtectedAppNum;
	private TextView mThreatedAppNum;
	private boolean mDrawerOpenedByMenuItem;
	private View mLastClickedMenuItem;

	private TextView bannerTv;
	private TextView mActivateApplockBtn;
	private TextView mApplockCaption;
	private TextView mApplockHeaderTitle;
	private View mApplockRedPoint;
	private TextView mApplockSubtitleEnabled;
	private ImageView mAppsIconDisable;
	private ImageView mAppsIconEnable;
	private ImageView mCurrentStateRedPoint;
	private int mGradientShift;
	private View mMarketRedPoint;
	private ScanScreenView mParentLayout;
	private long mPreMenuDoneMillis;
	private View mWifiRedPoint;

	
	private SafeBoxModule safeBoxModule = null;
	/**
	 * super.onCreate runs first, as the framework requires before the activity uses its window.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	

	private ScanFlagHolder mMenu2ReportHelper = new ScanFlagHolder();
	
	private CommonDialog mMIUIEnableAutoStartDialog;

	private AppImageDownloader.IconGenerator mGenerateIconCallback = new AppImageDownloader.IconGenerator() {

		@Override
		public Bitmap generate(String key, List<Bitmap> bitmaps) {

			return null;
		}
	};
	/**
	 * An instance field rather than static because it captures mGenerateIconCallback; initializers
	 * run in source order, so that callback must stay declared above this line or it would be
	 * passed as null.
	 */
	private final DisplayImageOptions CUSTOM_DISK_CACHE_OPTION = new DisplayImageOptions.Builder().cacheInMemory(false)
			.extraForDownloader(mGenerateIconCallback).cacheOnDisk(true).build();
	private CommonDialog mAppUsagePermGuideDialog;
	
	GPHelper mGpHelperForRateDialog = null;

	private boolean checkShowDialog() {
		return false;
	}

	private boolean showRateDialog() {
		return false;
	}

	private void refreshLanguage() {
	}

	private void refreshVersion() {
	}
	

	protected void onStart() {
		super.onStart();

	}

	protected void onStop() {
		super.onStop();
	}

	private long mGoToCMStartTime = 0;

	@Override
	protected void onDestroy() {
		// super.onDestroy is called so the framework finishes its own teardown.
		super.onDestroy();
	}

	public void finish() {
		super.finish();
	}

	@Override
	public void onSessionStopped() {
	}

	@Override
	public void onSessionStarted() {
	}

	public void gotoScanPageResult(TimelineCategory category) {
	}
	
	public void gotoScanPageResultSafe(TimelineFilter filter) {
	}
	

	private ScanDataChangedObserver mScanDataChangedObserver;

	public void scanFinish(boolean finish) {		
	}

	private void registerScanServiceDataObservear() {
	}

	private void unregisterScanServiceDataObservear() {
	}

	@Override
	public void dataChanged() {
	}

	private final BroadcastReceiver mReportVirusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	
	public void leaveScanActivity() {
	}

	@Override
	public void onBackPressed() {

	}
	@Override
	public void onClick(View v) {

	}

	private void processOnClickEvent(View view) {
	}

	private void quickCloseDrawer() {
	}

	private void reportMenuItemClick(int item, int action) {
	}

	private void reportMenuCloudVaultArea(int area) {
	}

	private void goToAppLock(boolean fromMenu) {
	}

	private void goToCleanOrBoost(int type) {
	}

	private void lunchProtectingToast(boolean protecting) {
	}

	private void goToRateUs() {
		// Builds a new GPHelper for each call instead of reusing mGpHelperForRateDialog.
		new GPHelper(this).openAppInMarket();
	}

	private void goToSetting(int from) {
	}

	private void goToNotificationManager() {
	}

	private void openCMActiviry(String from, String to) {
	}

	private void openApp(String packageName) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void checkUpdate() {
	}

	private void clearInstallMonitorNotify() {
	}

	/**
	 * Records whether the result page was entered from the main page.
	 */
	public void setEnterInResultPageFromMain(boolean enterInResultPageFromMain) {
		isEnterInResultPageFromMain = enterInResultPageFromMain;
	}

	public void initMenu() {
	}

	private void toggleMenu() {
	}

	private void registerReportVirusReceiver() {
	}

	private void unregisterReportVirusReceiver() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this must run once, and only after a registration that succeeded.
		unregisterReceiver(mReportVirusReceiver);
	}

	private void noWorkInCpu(boolean noWork) {
	}

	public void setScenario(TimelineCategory category) {
	}

	private void refreshDrawer() {
		// Clears the first-init flag, so later calls are not treated as the first drawer setup.
		isFirstInitDrawer = false;
	}

	private void setComposedImageToView(ImageView view, List<String> packages) {
	}

	/**
	 * Each view gets its own drawable from a fresh call because a Drawable keeps one set of bounds
	 * and callback, so one instance shared between two views would conflict; the null checks skip
	 * views not yet assigned.
	 */
	private void updateDrawerBackground() {
		if (mViewApplock != null) {
			mViewApplock.setBackgroundDrawable(getGradientDrawable());
		}
		if (mHeadLayout != null) {
			mHeadLayout.setBackgroundDrawable(getGradientDrawable());
		}
	}

	/**
	 * Left-to-right linear gradient from the center color to the edge color.
	 */
	private Drawable getGradientDrawable() {
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				new int[] { mCenterColor, mEdgeColor });
		drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// The radius is given in dp and converted to pixels for the current screen: on a display
		// with density 2.0, 300 dp becomes 600 px.
		drawable.setGradientRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300.0F,
				getResources().getDisplayMetrics()));
		drawable.setGradientCenter(0.0F, 0.0F);
		return drawable;
	}

	public void displayFeedRecommendNotice(TimelineFilter filter) {
	}

	private boolean isIntlDialogShowing() {
		return false;
	}

	private boolean showCnDialog() {
		return false;
	}

	private boolean isCnDialogShowing() {
		return false;
	}

	private void showCnSystemHoleWithAppLockRecommendDialog(List<String> packages) {
	}

	private View getHoleApplockDialogApplockView(GroupIconRenderer renderer) {
		return null;
	}

	private void showCnSystemHoleDialog() {
	}

	private void showMIUIEnableAutoStartDialog() {
	}

	private void hideMIUIEnableAutoStartDialog() {
	}

	private void addAppLockUnavailableHintLayout(String text) {
	}

	private void addRecommendHintLayout(String text) {
	}

	private void addWiFiRecommendHintLayout(String text) {
	}

	private void removeHintLayout() {
	}

	private boolean isShowingCnMarketUpgradeDialog() {
		// The null check comes first and short-circuits, so a dialog never created reads as not
		// showing; otherwise a dialog that is showing or still pending both count.
		return mPushUpgradeDialog != null && (mPushUpgradeDialog.isShowing() || mPushUpgradeDialog.isPending());
	}

	private boolean showCnMarketUpgradeDialog() {
		return true;
	}

	private void checkToShowUsagePermGuideDialog() {
	}

	private void checkToShowAppLockUnavaiDialog() {
	}

	@Override
	public int[] getBackgroundViewId() {

		// Returns a one-element array holding id 0 as the background view ids.
		return new int[] { 0 };
	}

}
