/*
 * Hosts a two-page screen: a pager with AppLockMainFragment at page 0 and AppLockVaultFragment at
 * page 1, under a title layout whose tabs and cursor follow the pager. onCreate reads the launch
 * extras into package-visible fields before the adapter exists, because AppLockPagerAdapter copies
 * those fields into the fragments. Fragments call back through mAppLockActivityListener to keep
 * verification, start intents or leave. Key events and permission results go to the current page's
 * fragment. A tab tap sets a flag so the page-change listener does not report the same switch a
 * second time.
 */
package ks.cm.antivirus.applock.main.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.security.util.ColorUtils;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.lockscreen.ui.LockScreenBackgroundHelper;
import ks.cm.antivirus.applock.report.AppLockTabReport;
import ks.cm.antivirus.applock.ui.SecuredActivity;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.common.utils.FontManager;
import ks.cm.antivirus.common.utils.GradualColorHelper;
import ks.cm.antivirus.common.utils.PermissionManager;
import ks.cm.antivirus.scan.ScanMainActivity;
import ks.cm.antivirus.vault.VaultManager;
import ks.cm.antivirus.feature.api.VaultController;
import ks.cm.antivirus.view.ScanScreenView;

public class AppLockActivity extends SecuredActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Keys for the intent extras read in initData; a few other extras there use literal keys
     * instead.
     */
    public static final String EXTRA_ENABLE_THEME = "extra_enable_theme";
    public static final String EXTRA_SELECT_FRAGMENT = "extra_select_fragment";
    public static final String EXTRA_LAST_SELECT_APP_TO_TOP = "extra_last_select_app_to_top";
    public static final String EXTRA_FIRST_SELECT_APP_TO_TOP = "extra_first_select_app_to_top";
    public static final String EXTRA_AUTOSHOW_NOTI_ACCE_DIALOG = "extra_autoshow_noti_acce_dialog";
    public static final String EXTRA_TOAST_TEXT = "extra_toast_text";
    public static final String EXTRA_BACK_TO_SCAN_MAIN = "extra_back_to_scan_main";
    public static final String EXTRA_LAUNCH_DIRECTLY = "extra_launch_directly";

    /**
     * Pager positions; AppLockPagerAdapter maps 0 to the app-lock fragment and 1 to the vault
     * fragment.
     */
    public static final int PAGE_APPLOCK = 0;
    public static final int PAGE_SECRET = 1;
    
    public static final int MODE_VAULT_NORMAL = 1;
    public static final int MODE_VAULT_EDIT = 2;
    
    private static final String TAG = "AppLockActivity";

    public  static final int REQUEST_LOGIN_BACKUP = 0x1001;
    public  static final int REQUEST_ADD_PHOTO = 0x1002;
    public  static final int REQUEST_DETAILED_VIEW = 0x1003;

    private ScanScreenView mBackgroundView;
    
    /** App lock module title. */
    AppLockTitleLayout mAppTitleLayout;

    private String mApplyThemePkg = null;
    private GradualColorHelper mColorGradual = null;

    private AppLockPagerAdapter mPagerAdapter;

    /**
     * Package-private so AppLockPagerAdapter.getItem can read them; initData fills them from the
     * intent.
     */
    boolean mLastSelectAppToTop = false;
    boolean mFirstSelectAppToTop = false;
    boolean mAutoShowNotiAcceDialog = true;
    boolean mLaunchDirectly = false;
    /**
     * True from a tab tap until the onPageSelected it triggers, which then skips its own report
     * and resets the flag.
     */
    boolean mIsTabScrollByClicked  = false;
    boolean mIsBackToScanMain = false;
    
    private int mSelectFragment = 0;
    
    /**
     * Component name from "extra_recommended_component_name", handed to the main fragment as its
     * keyword when the fragment is created.
     */
    String mBringToFirstLockedApp;

    /**
     * Taken from "extra_vault_source" (default 1) and passed to the vault fragment when it is
     * created.
     */
    int mVaultSource = 1;

    AppLockViewPager mViewPager;
    private ImageView mTitleBarBg;            // 标题背景
    private ImageView mTitleBarBgMask;        // 标题背景遮罩
    
    /**
     * A tap switches page only if that page is not already shown. The flag is set before
     * setCurrentItem, so the onPageSelected raised by that switch sees it.
     */
    private View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.kz:
                if (mViewPager.getCurrentItem() != PAGE_APPLOCK) {
                    mIsTabScrollByClicked = true;
                    mViewPager.setCurrentItem(PAGE_APPLOCK);
                    // Tap reports use code 4 for the app-lock tab and 3 for the vault tab; swipes
                    // report 2 and 1 from onPageSelected.
                    new AppLockTabReport(4).report();
                }
                break;

            case R.id.l0:
                if (mViewPager.getCurrentItem() != PAGE_SECRET) {
                    mIsTabScrollByClicked = true;
                    mViewPager.setCurrentItem(PAGE_SECRET);
                    mAppTitleLayout.onVaultTabClicked();
                    new AppLockTabReport(3).report();
                }
                break;

            default:
                break;
            }
        }
    };
    
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Moves the cursor and picks the title module: 0 for the app-lock page, 2 for the
            // vault page.
            mAppTitleLayout.setCursorPos(position);
            AppLockTabReport report = null;
            if (position == PAGE_APPLOCK) {
                mAppTitleLayout.setCurrentModule(0);
                report = new AppLockTabReport(2);
            } else if (position == PAGE_SECRET) {
                mAppTitleLayout.setCurrentModule(2);
                report = new AppLockTabReport(1);
            }
            // Only swipes are reported here, since taps already reported in the click listener.
            if (report != null && !mIsTabScrollByClicked) {
                report.report();
            }

            // Reset on every selection, so the next change counts as a swipe unless another tap
            // sets the flag.
            mIsTabScrollByClicked = false;
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}
        @Override
        public void onPageScrollStateChanged(int arg0) {}
    };

    /**
     * Handed to the main fragment by AppLockPagerAdapter when it creates that fragment.
     */
    AppLockActivityListener mAppLockActivityListener = new AppLockActivityListener() {

        @Override
        public void requestRemainVerify() {
            setRemainVerify();
        }

        @Override
        public void launchIntent(Intent intent) {
            startActivityWithoutCheck(intent);
        }

        @Override
        public void finishOrReturnToScan() {
            // Returns to ScanMainActivity for a direct launch or when EXTRA_BACK_TO_SCAN_MAIN was
            // set; "enter_from" = 28 is added only for a direct launch.
            if (mLaunchDirectly || mIsBackToScanMain) {
                Intent intent = new Intent(AppLockActivity.this, ScanMainActivity.class);
                if (mLaunchDirectly) {
                    intent.putExtra("enter_from", 28);
                }
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved state is not passed on, so the framework does not bring back earlier
        // fragments, and the adapter creates new ones.
        super.onCreate(null);
        
        setContentView(R.layout.b_);
        AppLockReporter.reportAppLock(1, 17, 1);
        
        // initData must run before the adapter is set, because getItem reads the fields it fills
        // and mSelectFragment chooses the start page.
        this.initView();
        this.initData();
        this.initTitleBarBackground();
        
        mViewPager = (AppLockViewPager) findViewById(R.id.kt);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        mPagerAdapter = new AppLockPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

        // Uses the page index from EXTRA_SELECT_FRAGMENT; ViewPager keeps the value within 0..1.
        mViewPager.setCurrentItem(mSelectFragment);

    }

    /**
     * Called on every resume; it clears the title background image and hides its mask.
     */
    private void switchTitleBg() {
        mTitleBarBg.setImageDrawable(null);
        mTitleBarBgMask.setVisibility(View.GONE);
    }

    /**
     * Scales the drawable to cover a box that is the screen width wide and R.dimen.fm high, minus
     * padding, keeping its aspect ratio.
     */
    private void setPhotoImageMatrix(ImageView imageView, Drawable drawable) {

        if (imageView == null || drawable == null) {
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;

        Matrix m = imageView.getImageMatrix();

        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        int containerWidth = screenWidth - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int containerHeight = (int) getResources().getDimension(R.dimen.fm) - imageView.getPaddingTop() - imageView.getPaddingBottom();

        // Returns before the scale step divides by a zero intrinsic size.
        if (drawableHeight == 0 || drawableWidth == 0) {
            return;
        }

        float scaleX = 1.0f;
        float scaleY = 1.0f;
        float offsetX = 0.0f;
        float offsetY = 0.0f;
        // Scale to cover the container, aligned to its right or bottom edge
        if (drawableWidth * containerHeight > containerWidth * drawableHeight) {
            scaleX = scaleY = containerHeight / (float) drawableHeight;
            offsetX = containerWidth - drawableWidth * scaleX;
        } else {
            // Example: drawable 1000x500, box 1080x400. Since 1000*400 < 1080*500, scale =
            // 1080/1000 = 1.08, the height becomes 540 and offsetY = 400 - 540 = -140, which lines
            // up the bottom edges.
            scaleX = scaleY = containerWidth / (float) drawableWidth;
            offsetY = containerHeight - drawableHeight * scaleY;
        }

        // Set Matrix
        m.setScale(scaleX, scaleY);
        // Offsets are zero or negative here. (int)(x+0.5) truncates toward zero, so -139.6 becomes
        // -139.
        m.postTranslate((int) (offsetX + 0.5f), (int) (offsetY + 0.5f));
        imageView.setImageMatrix(m);
    }

    private void initTitleBarBackground() {
        mTitleBarBg = (ImageView) findViewById(R.id.kv);
        mTitleBarBgMask = (ImageView) findViewById(R.id.kw);
    }

    private void initView() {

        mBackgroundView = (ScanScreenView) findViewById(R.id.kr);
        mBackgroundView.setFitBottomSystemWindows(false);
        mBackgroundView.applyDefaultStyle();
        // Flat theme color first; onResume later sets the gradient colors.
        mBackgroundView.setBackgroundColor(getResources().getColor(ColorUtils.getThemeColorResId()));

        mAppTitleLayout = (AppLockTitleLayout) findViewById(R.id.ks);
        mAppTitleLayout.setTabClickListener(mTabClickListener);

        // When ActivityStarter.isRussianLocale() returns true, initViewInRussian changes the title
        // font and the text sizes.
        if (ActivityStarter.isRussianLocale()) { 
            initViewInRussian();
        }
        
        // Controller may be null, in which case this is skipped. On the first entry while the
        // vault has items, it sets the first-shot state to 1, and sets the status flag to 1 if it
        // was 0.
        VaultController vaultController = VaultManager.getController();
        if (vaultController != null) {
            if (vaultController.getFirstShotState() == 0
                    && vaultController.getItemCount() > 0)
            {
                vaultController.setFirstShotState(1);
                if(vaultController.getStatusFlag() == 0) {
                    vaultController.setStatusFlag(1);
                }
            }
        }
        
    }
    
    private void initViewInRussian() {
        
        // fit fonts
        TextView title = (TextView)mAppTitleLayout.findViewById(R.id.gt);
        
        // Any exception while loading the typeface is swallowed, and the title keeps its default
        // look.
        if (null != title) {
            String fontIconPath = "CMS_IconFonts.ttf";
            if (!TextUtils.isEmpty(fontIconPath)) {
                try {
                    Typeface f = FontManager.getTypeface(getContext(), fontIconPath);
                    if (null != f) {
                        title.setTypeface(f);
                        title.setText(R.string.a30);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    }
                } catch (Exception e) {
                }
            }
        }
        
        TextView applockText = (TextView)mAppTitleLayout.findViewById(R.id.b1);
        if (null != applockText) {
            applockText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }
        
        TextView tabText1 = (TextView)mAppTitleLayout.findViewById(R.id.kz);
        TextView tabText2 = (TextView)mAppTitleLayout.findViewById(R.id.l1);
        if (null != tabText1 && null != tabText2) {
            // getDimension already returns pixels, so COMPLEX_UNIT_PX applies the size without
            // scaling it a second time.
            float size = getResources().getDimension(R.dimen.cw);
            tabText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            tabText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        
    }

    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            // Defaults: page 0, vault source 1, auto-show dialog true. With a null intent, the
            // field initializers stay in force.
            mSelectFragment = intent.getIntExtra(EXTRA_SELECT_FRAGMENT, 0);
            mVaultSource = intent.getIntExtra("extra_vault_source", 1);
            mLaunchDirectly = intent.getBooleanExtra(EXTRA_LAUNCH_DIRECTLY, false);
            mLastSelectAppToTop = intent.getBooleanExtra(EXTRA_LAST_SELECT_APP_TO_TOP,
                    false);
            mFirstSelectAppToTop = intent.getBooleanExtra(EXTRA_FIRST_SELECT_APP_TO_TOP, false);
            mAutoShowNotiAcceDialog = intent.getBooleanExtra(EXTRA_AUTOSHOW_NOTI_ACCE_DIALOG, true);
            mBringToFirstLockedApp = intent.getStringExtra("extra_recommended_component_name");
            mIsBackToScanMain = intent.getBooleanExtra(EXTRA_BACK_TO_SCAN_MAIN, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mAppTitleLayout.onActivityPause();
        mAppTitleLayout.resetOnPause();
        // Cleared so that later direct getItem calls (onResume, key events) pass false to
        // setVerifyPending; the pending verify holds only until the first pause.
        mFirstSelectAppToTop = false;
    }

    @Override
    public void onResume() {
        // Calls getItem for each page, which creates any missing fragment and re-applies the
        // launch flags, then gives the title layout to the main fragment.
        setCurrentFgTitleLayout();
        super.onResume();
        mAppTitleLayout.onActivityResume();
        // The background gradient colors are fetched again on each resume.
        mBackgroundView.setGradientColors(LockScreenBackgroundHelper.getStartColor(), LockScreenBackgroundHelper.getEndColor());
        
        switchTitleBg();
    }

    private void setCurrentFgTitleLayout() {
        AppLockBaseFragment frag;
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            frag = (AppLockBaseFragment) mPagerAdapter.getItem(i);
            if (frag instanceof AppLockMainFragment) {
                frag.setTitleLayout(mAppTitleLayout);
                break;
            }
        }
    }
    
    @Override
    protected String getTitleText() {
        return getString(R.string.pm); 
    }

    @Override
    protected boolean remainVerifiedWhenBack() {
        return false;
    }

    @Override
    public void setRemainVerify() {
        super.setRemainVerify();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current page's fragment sees the key first; if handleKeyDown returns true, default
        // handling such as back is skipped.
        AppLockBaseFragment frag = (AppLockBaseFragment)mPagerAdapter.getItem(mViewPager.getCurrentItem());
        if (null != frag && frag.handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        AppLockBaseFragment frag = (AppLockBaseFragment)mPagerAdapter.getItem(mViewPager.getCurrentItem());
        if (null != frag && frag.handleKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

	@Override
	public int[] getBackgroundViewId() {
		// Same view id as mBackgroundView.
		return new int[] { R.id.kr };
	}

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // PermissionManager gets every result; the main fragment gets it only while page 0 is
        // shown.
        if (mViewPager.getCurrentItem() == PAGE_APPLOCK) {
            mPagerAdapter.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
