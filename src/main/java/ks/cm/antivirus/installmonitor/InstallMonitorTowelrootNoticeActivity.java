/*
 * Shows a warning card for one installed package that the scanner flagged, built from an
 * IApkResult and a type code passed in the launching intent. onCreate binds the scan engine
 * service, then verifyIntent checks the extras and fills the name, type and description fields.
 * initView and initData read those fields to lay out the card and its list of detail lines. On
 * each later resume, the activity asks the bound engine for a fresh result and closes if the
 * package is gone or the result is cleaned. The overflow menu offers trusting the package through
 * the engine; the main button uninstalls it, first sending the user to deactivate it if it is an
 * active device admin, then continuing in onActivityResult.
 */
package ks.cm.antivirus.installmonitor;

import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.adware.result.AdwareResult;
import ks.cm.antivirus.adware.result.AdwareResultLoader;
import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.common.utils.FontManager;
import ks.cm.antivirus.common.utils.ViewInflater;
import ks.cm.antivirus.virusinfo.db.VirusDatabase;
import ks.cm.antivirus.virusinfo.db.VirusDescription;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.neweng.ApkResultImpl;
import ks.cm.antivirus.neweng.ApkResultManager;
import ks.cm.antivirus.neweng.DataInterface;
import ks.cm.antivirus.neweng.IApkResult;
import ks.cm.antivirus.neweng.service.ScanEngineBindHelper;
import ks.cm.antivirus.neweng.service.IScanEngine;
import ks.cm.antivirus.neweng.service.ScanEngineStub;
import ks.cm.antivirus.neweng.service.ScanServiceCallback;
import ks.cm.antivirus.report.DataReportUtil;
import ks.cm.antivirus.scan.DeviceAdminHelper;
import ks.cm.antivirus.scan.result.ui.DeviceAdminAppInfo;
import ks.cm.antivirus.utils.ActionManager;

/**
 * Registered as the click listener for the background card, the overflow button, the trust entry
 * and the uninstall button, so one onClick dispatches all of them by view id.
 */
public class InstallMonitorTowelrootNoticeActivity extends KsBaseActivity implements OnClickListener {
    
    private static final String LOG_TAG = InstallMonitorTowelrootNoticeActivity.class.getSimpleName();
    /**
     * The same divider is used twice: initView counts the parts with String.split, and
     * getDetailEntry cuts the description into one detail line per part.
     */
    private static final String sDescpDivider = ";";
    /**
     * Prefixed to every detail line except the first (header) and the last (footer).
     */
    private static final String sDot = "• ";
    public static final String TAG_DATA = "install_monitor_scan_result";
    public static final String TAG_REPORT_RESULT = "report_app_resuslt_is_virus";
    	
    /**
     * Written only by mScanConnection's callbacks and null until the service connects or after it
     * is lost; onResume and trustApp read it.
     */
    IScanEngine mScanEngine;
    private ScanEngineBindHelper mScanEngineBindHelper;
    private int mType;
    IApkResult mApkResult;
    /**
     * Keeps mScanEngine in step with the binding state, so readers must null-check it before each
     * call.
     */
    private final ScanServiceCallback mScanConnection = new ScanServiceCallback() {
        @Override
        public void onServiceLost() {
            mScanEngine = null;
        } 

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mScanEngine = null;
        } 

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mScanEngine = ScanEngineStub.asInterface(service);
        } 
        
        // A failed bind leaves mScanEngine unchanged.
        @Override
        public void onBindFailed() {
            
        }
    };
    
    private String mPkgName;
    
    String mAppName;
    private String mTitle;
    private String mVirusName;
    private String mVirusType;
    private String mDescpStr;
    
    private Typeface mFont;
    
    private ImageView mBtnMore;
    private LinearLayout mDetailLayout;
    private LinearLayout mPopupMenuLayout;
    private TextView mAppNameText;
    
    private LayoutInflater mLayoutInflater;
    private DeviceAdminAppInfo mDeviceAdministratorAppInfo;
    
    /**
     * Together with mSavedInstanceNotNull, this makes onResume skip the engine re-check only on
     * the first resume of a fresh launch, when the intent data was just verified.
     */
    private boolean mFirstResume = true;
    private boolean mSavedInstanceNotNull;
    public static final int TYPE_VIRUS = 1;
    public static final int TYPE_ADWARE = 2;
    public static final int TYPE_TOWELROOT = 3;

    /**
     * Also copied into DeviceAdminAppInfo, so the device-admin settings screen and the system
     * uninstaller both report back under this one case in onActivityResult.
     */
    private static final int REQUEST_CODE_UNINSTALL = 0x1234;
    
    private boolean reportAppResult = false;
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dt);
        
        mSavedInstanceNotNull = savedInstanceState != null;
        
        // Consume all touches on the window background
        getWindow().getDecorView().setOnTouchListener(new OnTouchListener () {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        
        // Binding is asynchronous and is started before the intent is checked, so the engine may
        // be connected by the next onResume; onDestroy unbinds even when verification fails and
        // finish is called.
        bindScanService();
        
        // verifyIntent must run first because initView sizes the scroll area from mDescpStr and
        // initData builds the detail lines from it.
        if (verifyIntent()) {
            initView();
            initData();
            reportAppResult();
            // The byte codes passed to reportApkResult differ per event: 10 here on display, 4 on
            // back, 1 on uninstall, 2 on trust.
            DataReportUtil.reportApkResult(mApkResult, (byte) 10);
        } else {
            finish();
        }
    }
    
    private final Handler mHandler = new Handler();

    /**
     * Runs only when the intent carries TAG_REPORT_RESULT as true; the result is stored by its
     * file path and a broadcast is sent. The cast requires the parcelable to be an ApkResultImpl.
     */
    private void reportAppResult() {
        Intent intent = getIntent();
        if(intent != null) {
            reportAppResult = intent.getBooleanExtra(TAG_REPORT_RESULT, false);
            if(reportAppResult) {
                reportAppResult = false;
                if(mApkResult != null) {
                    ApkResultImpl info = (ApkResultImpl) mApkResult;
                    ApkResultManager.getInstance().saveResult(mApkResult.getFilePath(), info);
                    sendBroadcast(new Intent("ks.cm.security.report.result.virus"));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The package may have been removed while another screen was in front.
        if (!checkPackageExist()) {
            finish();
        }
        // The first resume of a fresh launch needs no re-check
        if (!mFirstResume || mSavedInstanceNotNull) {
            // A local copy is taken so the null check and the remote call use the same reference,
            // even if a service callback clears the field in between.
            final IScanEngine iScanEngine = mScanEngine;
            
            IApkResult iApkResult = null;
            if (iScanEngine != null) {
                try {
                    iApkResult = iScanEngine.getApkResult(mPkgName);
                } catch (final RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                finish();
            }
            
            // A null result here covers both a missing engine and a RemoteException, and both
            // close the notice.
            if (iApkResult != null) {
                final boolean isCleaned = iApkResult.isCleaned();
                if (isCleaned) {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            mFirstResume = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        DataReportUtil.reportApkResult(mApkResult, (byte) 4);
        finish();
        super.onBackPressed();
    }
    
    
    @Override
    public int[] getBackgroundViewId() {
        // The same view also gets this activity as its click listener, so tapping the card
        // background goes through onClick and hides the popup menu.
        return new int[] { R.id.v8 };
    }
    
    @Override
    public void onClick(final View v) {
        // The overflow button returns early so its toggle is not undone; every other id, including
        // the background, falls through to hide the popup.
        switch (v.getId()) {
        case R.id.y7:
            togglePopupMenu();
            return;
        case R.id.yh:
            trustAppConfirm();
            break;
        case R.id.yk:
            DataReportUtil.reportApkResult(mApkResult, (byte) 1);
            // Recorded before the uninstall flow starts, so it is set even if the user cancels the
            // uninstaller.
            GlobalPref.getInstance().setIgnoreRecommendPkg(mPkgName);
            doUninstallProcess(mAppName, mPkgName, REQUEST_CODE_UNINSTALL);
            break;
        }
        mPopupMenuLayout.setVisibility(View.GONE);
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // When mDeviceAdministratorAppInfo is set, this result comes from the device-admin screen.
        // It is cleared so that it is handled once. If the admin is no longer active, the system
        // uninstaller is started with the same request code, and its result returns here with the
        // info null. Example: the user deactivates the admin, the uninstall runs, and on return
        // checkPackageExist is false, so a toast is shown and the activity finishes. If the user
        // cancels the uninstall, the package still exists and the notice stays open.
        switch (requestCode) {
        case REQUEST_CODE_UNINSTALL:
            DeviceAdminAppInfo info = null;
            if (mDeviceAdministratorAppInfo != null) {
                info = mDeviceAdministratorAppInfo;
                mDeviceAdministratorAppInfo = null;
            }
            if (info != null) {
                boolean reopen = false;
                if (DeviceAdminHelper.findActiveAdmin(this, info.component.getPackageName()) == null) {
                    reopen = true;
                }
                if (reopen) {
                    doSystemUninstallProcess(info.component.getPackageName(), info.requestCode);
                } else {
                    finish();
                }
            } else {
                final boolean exist = checkPackageExist();
                if (!exist) {
                    showToast(getString(R.string.oi, mAppName));
                    ViewInflater.refresh();
                    finish();
                }
            }
            break;
        default:
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    protected void onDestroy() {
        unBindScanService();
        
        super.onDestroy();
    }
    private void bindScanService() {
        mScanEngineBindHelper = new ScanEngineBindHelper(InstallMonitorNoticeActivity.class.getName());
        mScanEngineBindHelper.bind(this, mScanConnection);
    }
    
    private void unBindScanService() {
        if (mScanEngineBindHelper != null) {
            mScanEngineBindHelper.unbind();
        }
    }
    
    private void initView() {
        mLayoutInflater = getLayoutInflater();
        mFont = FontManager.getTypeface(this, "HELVETICA_LT_45_LIGHT.TTF");
        
        findViewById(R.id.v8).setOnClickListener(this);
        mBtnMore = (ImageView) findViewById(R.id.y7);
        mBtnMore.setOnClickListener(this);
        mAppNameText = (TextView) findViewById(R.id.ya);
        mDetailLayout = (LinearLayout) findViewById(R.id.yc);
        mPopupMenuLayout = (LinearLayout) findViewById(R.id.yg);
        
        final Button btnConfirm = (Button) findViewById(R.id.yk);

        if (mFont != null) {
            btnConfirm.setTypeface(mFont);
        }
        btnConfirm.getPaint().setFakeBoldText(true);
        
        // More than two parts means at least two dividers. String.split drops trailing empty
        // strings, so "a;b;c" counts as 3 parts but "a;b;" counts as only 2.
        boolean mutiDetail = false;
        try {
            if (!TextUtils.isEmpty(mDescpStr)) {
                String[] parts = mDescpStr.split(sDescpDivider);
                if (parts != null && parts.length > 2) {
                    mutiDetail = true;
                }
            }
        } catch (Exception e) {
            
        }
        if (mutiDetail) {
            int screen_height = ViewUtils.getScreenHeight(this);
            ScrollView scrollView = (ScrollView) findViewById(R.id.yb);
            android.view.ViewGroup.LayoutParams params = scrollView.getLayoutParams();
            // Example: on a 1920 px tall screen at density 3, 60 dp is 180 px, so the height is
            // (1920 - 360) / 3 = 520 px.
            params.height = (screen_height - ViewUtils.dpToPx(this, 60.0f) * 2) / 3;
            scrollView.setLayoutParams(params);
        }
        
        btnConfirm.setOnClickListener(this);
        final TextView latestAdTxt = (TextView) findViewById(R.id.yh);
        latestAdTxt.setOnClickListener(this);
        int adminLayoutWidth = ViewUtils.getScreenWidth(this);
        FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(adminLayoutWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Leaves a 10 dp margin on each side; at density 3 on a 1080 px wide screen the card is
        // 1080 - 60 = 1020 px wide.
        pa.width = adminLayoutWidth - ViewUtils.dpToPx(this, 10.0f) * 2;
        RelativeLayout administratorMain = (RelativeLayout) findViewById(R.id.v8);
        administratorMain.setLayoutParams(pa);
    }
    
    /**
     * Entry 0 (the header string) is red and bold, the last entry (the footer string) is blue, and
     * the middle entries are bulleted in the theme color. Each entry except the last has a 12 dp
     * bottom margin.
     */
    private void initData() {
        mAppNameText.setText(mAppName);
        
        final int DEFAULT_MARGIN = ViewUtils.dpToPx(this, 12.0f);
        
        final List<String> viewStrings = getDetailEntry();
        final int size = viewStrings.size();
        for (int i = 0; i < size; i++) {
            String text = null;
            // Example: description "x;y" gives entries [header, x, y, footer], so only x and y get
            // the bullet prefix.
            if ((i == 0) || (i == (size - 1))) {
                text = viewStrings.get(i);
            } else {
                text = sDot + viewStrings.get(i);
            }
            final TextView textView = getDetailTextView(text);
            if (i == 0) {
                textView.setTextColor(Color.parseColor("#be3737"));
                textView.getPaint().setFakeBoldText(true);
            } else if (i == (size - 1)) {
                textView.setTextColor(Color.parseColor("#287fe9"));
                textView.setTextSize(15);
            } else {
                textView.setTextColor(getResources().getColor(R.color.hb));
            }
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = ViewUtils.dpToPx(this, 12.0f);
            if (i == size - 1) {
                layoutParams.bottomMargin = 0;
            } else {
                layoutParams.bottomMargin = DEFAULT_MARGIN;    
            }
            mDetailLayout.addView(textView, layoutParams);
        }
    }
    
    public static final String TAG_TYPE = "install_monitor_scan_result_type";
    
    private boolean verifyIntent() {
        final Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        // A missing type extra reads as 0 and is rejected, as are cleaned results and blank
        // package names below.
        mType = intent.getIntExtra(TAG_TYPE, 0);
        if (mType == 0) {
            return false;
        }
        mApkResult = (IApkResult) intent.getParcelableExtra(TAG_DATA);
        if (mApkResult == null) {
            return false;
        }
        final boolean isCleaned = mApkResult.isCleaned();
        if (isCleaned) {
            return false;
        }
        mPkgName = mApkResult.getPackageName();
        if (TextUtils.isEmpty(mPkgName)) {
            return false;
        }

        mAppName = mApkResult.getAppName();
        
        // TYPE_VIRUS, TYPE_ADWARE and TYPE_TOWELROOT reach the case body. Any other type returns false.
        switch(mType) {
            case TYPE_VIRUS:
            case TYPE_ADWARE:
            case TYPE_TOWELROOT:
                mTitle = getString(R.string.oj);
                if (mType == TYPE_VIRUS) {
                    final DataInterface.IVirusData virusBean = mApkResult.getVirusData();
                    if (virusBean == null || !virusBean.isVirusLike()) {
                        return false;    
                    }
                    mVirusName = virusBean.getVirusName();
                    if (TextUtils.isEmpty(mVirusName)) {
                        return false;
                    }
                    // The database is opened only for this one lookup and closed straight after.
                    final VirusDatabase virusDatabase = new VirusDatabase(this);
                    virusDatabase.open();
                    final VirusDescription vineDescp = virusDatabase.getVirusDescription(mVirusName);
                    mVirusType = vineDescp.type;
                    mDescpStr = vineDescp.description;
                    virusDatabase.close();
                    
                    try {
                        // Strips the prefix only when something follows it: "Android.Foo" becomes
                        // "Foo", while "Android." alone is kept as it is.
                        if (mVirusName.startsWith("Android.") && mVirusName.indexOf("Android.") != -1 && mVirusName.length() > "Android.".length()) {
                            mVirusName = mVirusName.substring("Android.".length());
                        }
                    } catch (Exception e) {
                        
                    }
                    
                } else if (mType == TYPE_ADWARE) {
                    final AdwareResultLoader mAdwareResultLoader = new AdwareResultLoader(this);
                    mAdwareResultLoader.open();
                    final AdwareResult adResult = mAdwareResultLoader.getResult(mApkResult);
                    if (adResult == null) {
                        mAdwareResultLoader.close();
                        return false;
                    }
                    mVirusType = getString(R.string.nw);
                    // With a zero count, a generic label is used; otherwise the count is formatted
                    // into the label, for example 3 ads.
                    if (adResult.adCount == 0) {
                        mVirusName = getString(R.string.nu);
                    } else {
                        mVirusName = getString(R.string.nv, adResult.adCount);    
                    }
                    mDescpStr = adResult.description;
                    mAdwareResultLoader.close();
                } else if (mType == TYPE_TOWELROOT) {
                    // This branch fills the fields from the adware loader exactly as the
                    // TYPE_ADWARE branch does.
                    final AdwareResultLoader mAdwareResultLoader = new AdwareResultLoader(this);
                    mAdwareResultLoader.open();
                    AdwareResult adResult = mAdwareResultLoader.getResult(mApkResult);
                    if (adResult == null) {
                        mAdwareResultLoader.close();
                        return false;
                    }
                    mVirusType = getString(R.string.nw);
                    if (adResult.adCount == 0) {
                        mVirusName = getString(R.string.nu);
                    } else {
                        mVirusName = getString(R.string.nv, adResult.adCount);    
                    }
                    mDescpStr = adResult.description;
                    mAdwareResultLoader.close();
                }
                
                return true;
        }
        return false;
        
    }
    
    /**
     * Splits by hand instead of with String.split, so empty middle segments are kept: "a;;b" gives
     * a, "", b. A trailing divider adds nothing, because start then equals the length: "a;" gives
     * just a. A leading divider gives an empty first segment.
     */
    private List<String> getDetailEntry() {
        final List<String> stringList = new ArrayList<String>();
        stringList.add(getString(R.string.sj));
        
        // The database description is split on the divider for every region.
        String mDescpStr = this.mDescpStr;    
        int start = 0;
        while(true) {
            int divider = mDescpStr.indexOf(sDescpDivider, start);
            if(divider == -1) {
                break;
            }
            stringList.add(mDescpStr.substring(start, divider));
            start = divider + 1;
        }
        if(start < mDescpStr.length()) {
            stringList.add(mDescpStr.substring(start));
        }
        stringList.add(getString(R.string.of));
        return stringList;
    }
    
    /**
     * Returns an unattached, default-styled view; initData then overrides the color, weight and
     * size for the header and footer entries.
     */
    private TextView getDetailTextView(final String target) {
        final TextView textView = new TextView(InstallMonitorTowelrootNoticeActivity.this);
        if (mFont != null) {
            textView.setTypeface(mFont);
        }
        textView.setText(target);
        textView.setTextSize(15);
        textView.setTextColor(Color.rgb(0, 0, 0));
        return textView;
    }
    
    /**
     * Any state other than VISIBLE counts as hidden, so the first tap always shows the menu.
     */
    private void togglePopupMenu() {
        if (mPopupMenuLayout.getVisibility() != View.VISIBLE) {
            mPopupMenuLayout.setVisibility(View.VISIBLE);
        } else {
            mPopupMenuLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Returns true only when the engine is bound and trustPackage does not throw; a missing engine
     * or a RemoteException gives false, so the dialog stays on screen without finishing.
     */
    final boolean trustApp() {
        final IScanEngine iScanEngine = mScanEngine;
        
        if (iScanEngine != null) {
            try {
                mScanEngine.trustPackage(mPkgName);
                return true;
            } catch (final RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    
    /**
     * The message joins two string resources. The negative button only dismisses. The positive
     * button reports, shows a toast, refreshes and finishes only when trustApp succeeds, and it
     * dismisses in either case.
     */
    private void trustAppConfirm() {
        final String text = getString(R.string.sm) + getString(R.string.sn);
        
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setType(4);
        dialog.setTitle(R.string.c7);
        dialog.setMessage(text);
        dialog.setCancelable(true);
        dialog.setNegativeButton(R.string.nm, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, 1);
        dialog.setPositiveButton(R.string.zb, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trustApp()) {
                    DataReportUtil.reportApkResult(mApkResult, (byte) 2);
                    showToast(getString(R.string.oh, mAppName));
                    ViewInflater.refresh();
                    finish();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void doUninstallProcess(final String appName, final String pkgName, final int requestCode) {
        // An active device admin cannot be uninstalled directly, so the admin component is looked
        // up first.
        final ComponentName componentName = DeviceAdminHelper.findActiveAdmin(this, pkgName);
        final boolean active = componentName != null;
        // Kept so that onActivityResult can tell that the result came from the admin screen and
        // resume the uninstall afterwards.
        mDeviceAdministratorAppInfo = active ? new DeviceAdminAppInfo(componentName, appName, requestCode) : null;
        
        if (active) {
            // An active device admin has to be deactivated before it can be uninstalled
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.DeviceAdminAdd"));
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdministratorAppInfo.component);
            try {
                 startActivityForResult(intent, mDeviceAdministratorAppInfo.requestCode);
                 // The guide is shown 500 ms after launching the settings screen, once it is
                 // likely in front.
                 mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActionManager.getInstance().showGuide(4);
                    }
                }, 500);
            } catch (final ActivityNotFoundException e) {
                // If the settings screen cannot be launched, the notice simply closes.
                finish();
            }
        } else {
            doSystemUninstallProcess(pkgName, requestCode);
        }
    }
    
    private void doSystemUninstallProcess(final String pkgName, final int requestCode) {
        ActivityStarter.uninstallPackage(this, pkgName, requestCode);
    }
    
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * the only case mapped to false.
     */
    private boolean checkPackageExist() {
        boolean exist = true;
        try {
            getPackageManager().getPackageInfo(mPkgName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            exist = false;
        }

        return exist;
    }
    
    /**
     * Empty or null text shows no toast.
     */
    final void showToast(final String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }
}
