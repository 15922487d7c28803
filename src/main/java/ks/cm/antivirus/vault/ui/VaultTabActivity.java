/*
 * Hosts the vault screen. onCreate records the pattern-verified flag from the launch intent, runs
 * the daily report check, reads the launch source, then builds the title bar and a view pager
 * whose adapter supplies the main fragment. That main fragment is the hub: title bar handover, key
 * events, activity results and mode changes are all forwarded to it. Each resume re-enters normal
 * mode, shows the restore dialog and, once per instance, starts a chained intent if it resolves
 * inside this package. A popup menu anchored to the title bar is built lazily and dismissed by
 * touch, Back or a spaced-out Menu press.
 */
package ks.cm.antivirus.vault.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alterel.security.RuntimePermissionCriticalActivity;
import com.alterel.security.util.ColorUtils;
import com.alterel.security.util.SecurityCheckUtil;
import com.cmsecurity.notimanager.R;

import java.io.Serializable;
import java.util.ArrayList;

import ks.cm.antivirus.applock.lockscreen.ui.LockScreenBackgroundHelper;
import ks.cm.antivirus.applock.main.ui.AppLockViewPager;
import ks.cm.antivirus.applock.password.AppLockChangePasswordActivity;
import ks.cm.antivirus.applock.ui.SecuredActivity;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.ads.ActivityTracker;
import ks.cm.antivirus.vault.report.ActionReport;
import ks.cm.antivirus.vault.report.VaultDailyReporter;
import ks.cm.antivirus.vault.util.VaultConfig;
import ks.cm.antivirus.vault.util.VaultFileUtil;
import ks.cm.antivirus.vault.util.VaultPrefs;
import ks.cm.antivirus.view.ScanScreenView;

public class VaultTabActivity extends SecuredActivity implements RuntimePermissionCriticalActivity {

	private static final String TAG = "Vault.TabActivity";

    /**
     * Current display mode; it starts as normal, and switchMode only ever assigns normal.
     */
    private int mMode = 1;

    public static final int SOURCE_DEFAULT = 1;
    public static final int SOURCE_RECOMMEND_DIALOG = 2;
    public static final String EXTRA_VAULT_SOURCE = "extra_vault_source";
    public static final String EXTRA_INTENT_FROM = "EXTRA_INTENT_FROM";
    public static final String FROM_VALUE_SUGGEST_BACKUP_NOTIFICATION = "SUGGEST_BACKUP_NOTIFICATION";

    /**
     * Launch source read from EXTRA_VAULT_SOURCE; it is attached to the action reports sent here
     * and passed to the title bar and adapter.
     */
    private int mVaultSource = SOURCE_DEFAULT;

	VaultTitleLayout mAppTitleLayout;
	AppLockViewPager mViewPager;
    private VaultPagerAdapter mFragmentAdapter;
    private ScanScreenView mApplockUpView;
    PopupWindow mMenuPop = null;

    // codes for startActivityForResult()
    public static final int REQUEST_LOGIN_BACKUP = 0x1001;
    /**
     * Request codes follow one another: 0x1001, 0x1002 and 0x1003.
     */
    public static final int REQUEST_ADD_PHOTO = REQUEST_LOGIN_BACKUP+1;
    public static final int REQUEST_DETAILED_VIEW = REQUEST_ADD_PHOTO + 1;

    public static final int MODE_VAULT_NORMAL = 1;
    public static final int MODE_VAULT_EDIT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null instead of savedInstanceState, so saved fragment and view state is not
        // restored when the activity is recreated.
        super.onCreate(null);
        SecurityCheckUtil.checkIntent(getIntent());
        // Only an explicit "verified" extra changes the stored pattern flag; without the extra the
        // previous value stays.
        if (null != getIntent() && getIntent().hasExtra("verified")) {
            if (getIntent().getBooleanExtra("verified", false)) {
                GlobalPref.getInstance().setCmsPatternVerified(true);
            } else {
                GlobalPref.getInstance().setCmsPatternVerified(false);
            }
        }
        setContentView(R.layout.c4);
        // Order matters: initData must set mVaultSource before initView hands it to the title bar
        // and the adapter.
        reportDailyVaultStatus();
        initData();
        initView();
    }

    public boolean mbNeedResetWidth = false;

    /**
     * Records today's check. If the prefs say a report is due, it clears the due flag before
     * sending, then resets the counter and closes the check.
     */
    private void reportDailyVaultStatus() {
        VaultPrefs.getInstance().recordDailyCheck();
        if (VaultPrefs.getInstance().isDailyReportNeeded() == true) {
            VaultPrefs.getInstance().setDailyReportNeeded(false);
            new VaultDailyReporter().report();
            VaultPrefs.getInstance().setDailyReportCount(0);
            VaultPrefs.getInstance().finishDailyCheck();
        }
    }

    private boolean mIsSupportHidePhoto = false;

    private void initView() {
        mApplockUpView = (ScanScreenView) findViewById(R.id.ba);
        mApplockUpView.init();
        mApplockUpView.setBackgroundColor(getResources().getColor(ColorUtils.getThemeColorResId()));

        // Read once here; the title bar, adapter, report codes and menu contents all depend on
        // this flag.
        mIsSupportHidePhoto = VaultConfig.shouldHidePhotos();
        mAppTitleLayout = (VaultTitleLayout)findViewById(R.id.ks);
        mAppTitleLayout.setCloudBubble(findViewById(R.id.q1));
        mAppTitleLayout.setMenuClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VaultTabActivity.this.toggleMenu();
            }
        });
        mAppTitleLayout.setHidePhotoStatus(mIsSupportHidePhoto);
        mAppTitleLayout.setVaultSource(mVaultSource);
        // Initialize the ViewPager and set an adapter
        mViewPager = (AppLockViewPager)findViewById(R.id.kt);

        // The adapter receives mCommandListener, through which fragments can toggle paging or
        // close the activity.
        mFragmentAdapter = new VaultPagerAdapter(getSupportFragmentManager(), mCommandListener, mIsSupportHidePhoto);
        mFragmentAdapter.setMode(mVaultSource);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setCurrentItem(0);
    }

    private void initData() {
        VaultPrefs.getInstance().setVaultMode(2);
        Intent intent = getIntent();
        if (null != intent) {
            mVaultSource = intent.getIntExtra(EXTRA_VAULT_SOURCE, SOURCE_DEFAULT);
        }
        VaultPrefs.getInstance().loadVaultState();
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityTracker.onPause(this);
        // The report code depends on the hide-photo flag, and the report is sent on every pause,
        // not only when leaving the vault.
        ActionReport vaultExitReport = new ActionReport(mIsSupportHidePhoto ? 119 : 19);
        vaultExitReport.setSource(mVaultSource);
        AppLockReporter.reportEvent(vaultExitReport, 1);
    }

    private boolean isShowNextIntent = false;

    @Override
    public void onResume() {
        // Hands the title bar to the main fragment before the superclass resume runs.
        setCurrentFgTitleLayout();
        super.onResume();
        ActivityTracker.onResume(this);
        mApplockUpView.setGradientColors(LockScreenBackgroundHelper.getStartColor(),
                LockScreenBackgroundHelper.getEndColor());
        // Re-enters normal mode on every resume, which also clears edit mode and re-enables
        // paging.
        switchMode(mMode);
        // Tells of photos brought back from the double backup since the last visit.
        VaultFileUtil.showRestoreDialog(this);
        Intent intent = getIntent();

        // isShowNextIntent keeps the chained intent to at most one start per activity instance,
        // though the launch intent is read again on each resume.
        if (null != intent && intent.hasExtra("extra_next_intent") && !isShowNextIntent) {
            Intent nextIntent = intent.getParcelableExtra("extra_next_intent");
            if (null != nextIntent) {
                ComponentName target = nextIntent.resolveActivity(getPackageManager());
                // The next intent starts only when it resolves to an activity in this package;
                // otherwise it is dropped, and the once-only flag is still set.
                if (null != target && getPackageName().equals(target.getPackageName())) {
                    // Clears the URI read and write grant flags so the forwarded start carries no
                    // URI permission grants.
                    nextIntent.setFlags(nextIntent.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                    startActivityWithoutCheck(nextIntent);
                }
            }
            isShowNextIntent = true;
        }
    }

    int mPageScrollState = 0;

    /**
     * Callbacks the pager fragments use to reach this activity.
     */
    private VaultCommandListener mCommandListener= new VaultCommandListener() {

        public void onRemainVerify() {
            setRemainVerify();
        }

        @Override
        public void onExit() {
            // Exit goes through onRemainVerify first, so setRemainVerify runs before finish.
            onRemainVerify();
            finish();
        }

        @Override
        public void onPagingEnabled(boolean enabled) {
            mViewPager.setPagingEnabled(enabled);
        }
    };

    /** 翻页时回调*/
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Every page selection hands the title bar to the main fragment again.
            setCurrentFgTitleLayout();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 在滑动的过程中不允许对顶部标题栏点击
            if (mPageScrollState != state) {
                // Any non-idle state, dragging or settling, blocks touches on the title bar; only
                // a return to idle (0) unlocks them. Comparing with the previous state skips
                // repeat calls.
                if (state != 0) {
                    mAppTitleLayout.lockTouch();
                } else {
                    mAppTitleLayout.unlockTouch();
                }
            }
            mPageScrollState = state;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ADD_PHOTO: {
                // Expects a Serializable list of files under "extra_add_file_array". A wrong type,
                // or any failure while starting the operation, is swallowed.
                if (data != null && data.hasExtra("extra_add_file_array")) {
                    try {
                        Serializable obj = data.getSerializableExtra("extra_add_file_array");
                        mFragmentAdapter.getMainFragment().startOperation((ArrayList) obj);
                    } catch (Exception ex) {
                    }
                }
                break;
            }
            // The backup bubble is shown whatever the result code, including a cancel.
            case REQUEST_DETAILED_VIEW: {
                mFragmentAdapter.getMainFragment().showBackupBubble();
            }
        }
    }

    /**把标题栏交给当前显示的Fragment*/
    final void setCurrentFgTitleLayout(){
        // Always hands the bar to the main fragment, whatever page is showing.
        mFragmentAdapter.getMainFragment().setTitleLayout(mAppTitleLayout);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.j2);
    }

    @Override
    protected boolean remainVerifiedWhenBack() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling is delegated entirely to the main fragment. Its return value decides
        // whether the event is consumed, and the superclass handler is never called.
        return mFragmentAdapter.getMainFragment().handleKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mFragmentAdapter.getMainFragment().handleKeyUp(keyCode, event);
    }

    @Override
    public String[] getCriticalPermissions() {
        return new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
    }

    /**切换保险箱的显示模式*/
    public void switchMode(int mode) {
        // A leave report fires only on a change away from normal mode; calling with the current
        // mode sends none.
        if (MODE_VAULT_NORMAL == mMode && mode != mMode) {
            ActionReport vaultLeaveReport = new ActionReport(mIsSupportHidePhoto ? 119 : 19);
            vaultLeaveReport.setSource(mVaultSource);
            AppLockReporter.reportEvent(vaultLeaveReport, 1);
        }

        // Only normal mode is handled; any other value sends at most the leave report and changes
        // nothing else.
        switch(mode){
            case MODE_VAULT_NORMAL:{
                ActionReport vaultImpressionReport = new ActionReport(mIsSupportHidePhoto ? 101 : 1);
                vaultImpressionReport.setSource(mVaultSource);
                AppLockReporter.reportEvent(vaultImpressionReport, 1);
                // 重置为非编辑模式
                VaultPrefs.getInstance().setEditMode(false);
                mMode = MODE_VAULT_NORMAL;
                mAppTitleLayout.setVaultEditButtonLayout(false);
                mFragmentAdapter.getMainFragment().onPageChanged(mode);
                mViewPager.setPagingEnabled(true);
                break;
            }
        }
    }

    /**
     * Builds the popup on first use, then toggles it; does nothing once the activity is finishing.
     */
    final void toggleMenu() {
        if (!isFinishing()) {
            if (mMenuPop == null) {
                initMenu();
            }

            if (mMenuPop.isShowing()) {
                mMenuPop.setFocusable(false);
                mMenuPop.dismiss();
            } else {
                View parentTop = mAppTitleLayout.getMenuButton();
                // Example: a 100 by 50 menu button gives an x offset of 100/50*10 = 20 and a y
                // offset of 50*14/10 = 70. The integer division runs first, so widths under 50
                // give an x offset of 0.
                mMenuPop.showAtLocation(parentTop, Gravity.RIGHT|Gravity.TOP, parentTop.getWidth()/50*10, parentTop.getHeight()*14/10);
                mMenuPop.showAsDropDown(parentTop);
                // Focus is on only while the menu is shown, letting the popup's key listener
                // receive Back and Menu.
                mMenuPop.setFocusable(true);
            }
        }
    }

    /**
     * Needs the inflated menu: before initMenu runs, mLayout is null and nothing is updated, not
     * even the title bar dot.
     */
    final void updateMenuRedPoints() {
        if (!mIsSupportHidePhoto) {
            if (null != mLayout) {
                final View hint = mLayout.findViewById(R.id.z1);
                final boolean instructionRead = VaultPrefs.getInstance().isInstructionRead();
                if (null != hint) {
                    // The menu hint and the title bar dot both stay visible until the instructions
                    // are marked read.
                    hint.setVisibility(instructionRead ? View.GONE : View.VISIBLE);
                }
                mAppTitleLayout.setVaultUserInstructionPoint(!instructionRead);
            }
        }
    }

    protected View mLayout = null;

    private void initMenu() {
        // Inflated without a parent, so the popup's WRAP_CONTENT size governs the content.
        mLayout = LayoutInflater.from(this).inflate(R.layout.e3, null);
        mMenuPop = new PopupWindow(mLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMenuPop.setBackgroundDrawable(null);
        mMenuPop.setAnimationStyle(R.style.ch);
        mMenuPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        updateMenuRedPoints();
        mLayout.setFocusableInTouchMode(true);
        // A touch that reaches the menu's root view dismisses the popup and is always consumed.
        mLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != mMenuPop && mMenuPop.isShowing()) {
                    mMenuPop.dismiss();
                }
                return true;
            }
        });

        mLayout.setOnKeyListener(new View.OnKeyListener() {
            // Time of the previous Menu press in this popup; 0 until the first press.
            long lastMenuKeyTime = 0;
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent e) {
                boolean consume = true;
                final long currentTime = System.currentTimeMillis();
                if (keyCode == KeyEvent.KEYCODE_MENU
                        && e.getAction() == KeyEvent.ACTION_DOWN) {
                    final long T = currentTime - lastMenuKeyTime;
                    // Example: a Menu press 150 ms after the previous one leaves the popup open,
                    // while the first press ever, or one 250 ms later, dismisses it. The time is
                    // updated either way.
                    if ((lastMenuKeyTime == 0 || T > 200) && mMenuPop.isShowing()) {
                        mMenuPop.dismiss();
                    }
                    lastMenuKeyTime = currentTime;
                } else if (keyCode == KeyEvent.KEYCODE_BACK
                        && e.getAction() == KeyEvent.ACTION_UP
                        && mMenuPop.isShowing()) {
                    mMenuPop.dismiss();
                } else {
                    // Other keys pass through unconsumed.
                    consume = false;
                }
                return consume;
            }
        });

        mMenuPop.update();
        // In hide-photo mode both menu items are hidden and get no listeners.
        if (mIsSupportHidePhoto) {
            mLayout.findViewById(R.id.yz).setVisibility(View.GONE);
            mLayout.findViewById(R.id.z2).setVisibility(View.GONE);
        } else {
            mLayout.findViewById(R.id.yz).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marked read before refreshing, so the menu hint and the title bar dot clear
                    // together.
                    VaultPrefs.getInstance().markInstructionRead();
                    updateMenuRedPoints();
                    Intent i = new Intent(VaultTabActivity.this, VaultUserInstructionActivity.class);
                    startActivityWithoutCheck(i);
                    if (null != mMenuPop) {
                        mMenuPop.dismiss();
                    }
                }
            });

            mLayout.findViewById(R.id.z2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(VaultTabActivity.this, AppLockChangePasswordActivity.class);
                    // Opens the password screen labelled with this screen's title, with
                    // set_vault_password false.
                    i.putExtra("label", getString(R.string.j2));
                    i.putExtra("set_vault_password", false);
                    startActivityWithoutCheck(i);
                    if (null != mMenuPop) {
                        mMenuPop.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The same animation resource is used for both enter and exit, applied right after
        // finishing.
        overridePendingTransition(R.anim.b, R.anim.b);
    }

    @Override
    public int[] getBackgroundViewId() {
        return new int[]{R.id.ba};
    }
}
