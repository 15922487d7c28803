/*
 * Shows a blocking notice for an installed app that a scan result flags as a virus or as adware,
 * built from a parcelled scan result and a type code in the launching intent. onCreate binds the
 * scan engine service, lets verifyIntent check the intent and fill in the package, app name,
 * threat name and a semicolon-separated description, then builds the header and the list of detail
 * lines. Each later resume asks the bound engine again and closes the screen if the package is
 * gone, the engine is not connected, or the result is now whitelisted. The user can uninstall the
 * app, passing first through the device-admin deactivation screen when the app is an active admin,
 * or trust it through a confirmation dialog, and each outcome is reported through DataReportUtil
 * with its own byte code.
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
import android.view.ViewGroup.LayoutParams;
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
import ks.cm.antivirus.common.ui.IconFontTextView;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.common.utils.FontManager;
import ks.cm.antivirus.common.utils.ViewInflater;
import ks.cm.antivirus.virusinfo.db.VirusDatabase;
import ks.cm.antivirus.virusinfo.db.VirusDescription;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.neweng.ApkResultImpl;
import ks.cm.antivirus.neweng.ApkResultManager;
import ks.cm.antivirus.neweng.DataInterface.IVirusData;
import ks.cm.antivirus.neweng.IApkResult;
import ks.cm.antivirus.neweng.service.ScanEngineBindHelper;
import ks.cm.antivirus.neweng.service.ScanEngineStub;
import ks.cm.antivirus.neweng.service.ScanServiceCallback;
import ks.cm.antivirus.neweng.service.IScanEngine;
import ks.cm.antivirus.report.DataReportUtil;
import ks.cm.antivirus.scan.DeviceAdminHelper;
import ks.cm.antivirus.scan.result.ui.DeviceAdminAppInfo;
import ks.cm.antivirus.utils.ActionManager;

/**
 * Handles clicks for its own views; onClick dispatches on view id.
 */
public class InstallMonitorSKNoticeActivity extends KsBaseActivity implements OnClickListener {

    private static final String LOG_TAG = "InstallMonitorSKNoticeActivity";
    /**
     * Passed both to the system uninstaller and to the device-admin screen, so both results arrive
     * in the same onActivityResult case.
     */
    private static final int REQUEST_CODE_UNINSTALL = 4660;

    public static final String TAG_DATA = "install_monitor_scan_result";
    public static final String TAG_TYPE = "install_monitor_scan_result_type";
    public static final String TAG_REPORT_RESULT = "report_app_resuslt_is_virus";
    /**
     * A missing TAG_TYPE extra reads as 0, which verifyIntent rejects; only these two values are
     * accepted.
     */
    public static final int TYPE_VIRUS = 1;
    public static final int TYPE_ADWARE = 2;

    private LayoutInflater mLayoutInflater;
    private Typeface mFont;

    private int mType;
    private String mPkgName;
    private String mTitle;
    private String mVirusName;
    private String mVirusType;
    private String mDescpStr;
    /**
     * Splits mDescpStr both when sizing the scroll area in initView and when building the detail
     * lines in getDetailEntry.
     */
    private static final String sDescpDivider = ";";

    private LinearLayout mPopupMenuLayout;

    private ImageView mBtnMore;
    private TextView mAppNameText;
    private IconFontTextView mIconView;

    private LinearLayout mDetailLayout;
    private static final String sDot = "• ";

    IApkResult mApkResult;
    String mAppName;

    /**
     * Non-null only while a device-admin deactivation is pending; onActivityResult reads it once
     * and clears it.
     */
    private DeviceAdminAppInfo mDeviceAdministratorAppInfo;

    private ScanEngineBindHelper mScanEngineBindHelper;
    /**
     * Null until the service connects and again after unbind or disconnect, so every caller checks
     * for null first.
     */
    IScanEngine mScanEngine;
    /**
     * True when the activity is being recreated, which makes even the first onResume re-check the
     * scan result.
     */
    private boolean mSavedInstanceNotNull;

    private final ScanServiceCallback mScanConnection = new ScanServiceCallback() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            mScanEngine = ScanEngineStub.asInterface(service);
        }

        @Override
        public void onServiceUnbound() {
            mScanEngine = null;
        }

        @Override
        public void onBindFailed() {
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            mScanEngine = null;
        }
    };
    /**
     * Lets the first resume after a fresh creation, or a recreation before the engine is bound, skip
     * the engine check, because verifyIntent has just validated the same result.
     */
    private boolean mFirstResume = true;
    private boolean reportAppResult = false;
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, or the window feature cannot be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ds);

        mSavedInstanceNotNull = (savedInstanceState != null);
        // find and prevent clicking background
        this.getWindow().getDecorView().setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch (View v, MotionEvent event) {
                // Consuming every touch that reaches the decor view means taps outside the child
                // views do nothing.
                return true;
            }

        });

        // Binding happens even when the intent is rejected; onDestroy unbinds in both cases.
        bindScanService();
        if (verifyIntent()) {
            initView();
            initData();
            reportAppResult();
            // Code 10 marks that the notice was shown; the other codes used here are 4 for back, 1
            // for uninstall and 2 for trust.
            DataReportUtil.reportApkResult(mApkResult, (byte) 10);
        } else {
            finish();
        }

    }

    /**
     * When the intent carries TAG_REPORT_RESULT as true, stores the result in ApkResultManager
     * under its file path and sends the report broadcast. It expects the parcelled result to be an
     * ApkResultImpl.
     */
    private void reportAppResult() {
        // 报告app结果
        Intent startIntent = this.getIntent();
        if (startIntent != null) {
            reportAppResult = startIntent.getBooleanExtra(TAG_REPORT_RESULT, false);
            if (reportAppResult) {
                reportAppResult = false;
                if (mApkResult != null) {
                    ApkResultImpl mApkResult2 = (ApkResultImpl) mApkResult;
                    ApkResultManager.getInstance().saveResult(mApkResult.getFilePath(), mApkResult2);
                    Intent intent = new Intent();
                    intent.setAction("ks.cm.security.report.result.virus");
                    sendBroadcast(intent);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // finish() does not leave this method, so the checks below still run after it.
        if (!checkPackageExist()) {
            finish();
        }

        // A recreated notice whose engine is not yet bound skips the check on its first resume too.
        if (mFirstResume && (!mSavedInstanceNotNull || mScanEngine == null)) {
            // normal flow.
            mFirstResume = false;
        } else {
            // Stays null when the remote call throws, which then leads to finish like a missing
            // result.
            IApkResult apkResult = null;
            if (mScanEngine != null) {
                try {
                    apkResult = mScanEngine.getApkResult(mPkgName);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                finish();
            }
            if (apkResult != null) {
                if (apkResult.isWhiteListed()) {
                    finish();
                }
            } else {
                // no apkResult( maybe uninstalled)
                finish();
            }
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
        // The back event is reported before finishing.
        DataReportUtil.reportApkResult(mApkResult, (byte) 4);
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.y7: {
                // Returns early so the menu keeps the state it was just toggled to; every other id
                // falls through and hides the menu.
                togglePopupMenu();
                return;
            }
            case R.id.yh:
                trustAppConfirm();
                break;
            case R.id.yf:
                DataReportUtil.reportApkResult(mApkResult, (byte) 1);
                // Recorded before the uninstall starts, whatever the user then does in the system
                // dialog.
                GlobalPref.getInstance().setIgnoreRecommendPkg(mPkgName);
                doUninstallProcess(mAppName, mPkgName, REQUEST_CODE_UNINSTALL);
                break;
        }
        mPopupMenuLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult (final int requestCode, final int resultCode, final Intent data) {

        switch(requestCode) {
            case REQUEST_CODE_UNINSTALL:
                // Taking and clearing the pending admin info means the second result for this
                // request code, the one from the system uninstaller, takes the else branch.
                DeviceAdminAppInfo das;
                if (mDeviceAdministratorAppInfo != null) {
                    das = mDeviceAdministratorAppInfo;
                    mDeviceAdministratorAppInfo = null;
                } else {
                    das = null;
                }

                if (das != null) {//device admin
                    // A null active admin means the user deactivated the app's admin rights on the
                    // settings screen; if it is still active the user declined, so the notice
                    // closes without uninstalling.
                    boolean uninstalled = DeviceAdminHelper.findActiveAdmin(this, das.component.getPackageName()) == null;
                    if (uninstalled) {
                        // cm uninstall device admin app is OK!
                    } else {
                        finish();
                        return;
                    }

                    // Reuses the stored request code, so the uninstaller's result returns to this
                    // same case.
                    doSystemUninstallProcess(das.component.getPackageName(), das.requestCode);
                } else {
                    // Only a package that is really gone gives the toast and closes the notice; if
                    // the user cancelled the uninstall, the notice stays open.
                    if (!checkPackageExist()) {
                        showToast(getString(R.string.oi, mAppName));
                        ViewInflater.refresh();
                        finish();
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        unBindScanService();
        super.onDestroy();
    }

    private void bindScanService() {
        // The helper is keyed by InstallMonitorNoticeActivity's class name, not this class.
        mScanEngineBindHelper = new ScanEngineBindHelper(InstallMonitorNoticeActivity.class.getName());
        mScanEngineBindHelper.bind(this, mScanConnection);
    }

    private void unBindScanService() {
        if (mScanEngineBindHelper != null) {
            mScanEngineBindHelper.unbind();
        }
    }

    private void initView() {
        mLayoutInflater = this.getLayoutInflater();
        mFont = FontManager.getTypeface(this, "HELVETICA_LT_45_LIGHT.TTF");
        TextView tv = (TextView)findViewById(R.id.y6);
        tv.setText(mTitle);

        findViewById(R.id.v8).setOnClickListener(this);

        // find and init widgets
        mBtnMore = (ImageView)findViewById(R.id.y7);
        mBtnMore.setOnClickListener(this);

        mIconView = (IconFontTextView)findViewById(R.id.y_);
        mAppNameText = (TextView)findViewById(R.id.ya);

        mDetailLayout = (LinearLayout)findViewById(R.id.yc);
        mPopupMenuLayout = (LinearLayout)findViewById(R.id.yg);
        Button btn = (Button)findViewById(R.id.yf);
        if (mFont != null) {
            btn.setTypeface(mFont);
        }
        btn.getPaint().setFakeBoldText(true);
        btn.setOnClickListener(this);
        ((TextView)findViewById(R.id.yh)).setOnClickListener(this);

        // A description such as "a;b;c" splits into three parts, more than two, so it counts as
        // long.
        boolean longDescrption = false;
        try {
            if(!TextUtils.isEmpty(mDescpStr)) {
                String[] strArray = mDescpStr.split(sDescpDivider);
                if (strArray != null && strArray.length > 2) {
                    longDescrption = true;
                }
            }
        } catch (Exception e) {
        }
        
        if (longDescrption) {
            int screenHeight = ViewUtils.getScreenHeight(this);
            ScrollView scrollView = (ScrollView)findViewById(R.id.yb);
            LayoutParams lp = scrollView.getLayoutParams();
            // Limits the detail scroll area to a third of the screen after subtracting 60 dp
            // twice; for example a 1920 px screen at density 3 gives (1920 - 360) / 3 = 520 px.
            lp.height = (screenHeight - ViewUtils.dpToPx(this,  60) * 2) / 3;
            scrollView.setLayoutParams(lp);
        }

        int width = ViewUtils.getScreenWidth(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Leaves a 10 dp margin on each side; a 1080 px wide screen at density 3 gives 1080 - 60 =
        // 1020 px.
        layoutParams.width = width - ViewUtils.dpToPx(this, 10) * 2;
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.v8);
        layout.setLayoutParams(layoutParams);

    }

    private void initData() {
        mAppNameText.setText(mAppName);

        int spacing = ViewUtils.dpToPx(this, 12);
        List<String> details = getDetailEntry();
        int index = 0;
        // The list always has at least the header and footer entries, so the first and last
        // indices differ.
        int totoal = details.size();
        for (String detail : details) {
            // Only middle entries get the bullet; with four entries, indices 1 and 2 are dotted, 0
            // is the red header and 3 the blue footer.
            if (0 != index && (totoal - 1) != index) {
                detail = sDot + detail;
            }
            TextView tv = getDetailTextView(detail);
            if (index == 0) {
                tv.setTextColor(Color.parseColor("#e73434"));
            } else if (index == totoal - 1) {
                tv.setTextColor(Color.parseColor("#287fe9"));
                tv.setTextSize(15);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Overwritten just below; the last entry gets no bottom margin, so the list ends
            // flush.
            lp.bottomMargin = ViewUtils.dpToPx(this, 12);

            if (index == totoal - 1) {
                lp.bottomMargin = 0;
            } else {
                lp.bottomMargin = spacing;
            }

            mDetailLayout.addView(tv, lp);

            index ++;
        }
    }

    /**
     * Checks run in order and stop at the first failure: intent, type, result, whitelist, package
     * name, then type-specific data. Any false makes onCreate finish before views are built.
     */
    private boolean verifyIntent() {
        Intent intent = this.getIntent();
        if (intent ==  null) {
            return false;
        }

        mType = intent.getIntExtra(TAG_TYPE, 0);
        if (mType ==  0) {
            return false;
        }

        mApkResult = intent.getParcelableExtra(TAG_DATA);
        if (mApkResult ==  null) {
            return false;
        }
        if (mApkResult.isWhiteListed()) {
            return false;
        }

        // The package name is used everywhere: package lookups, engine queries, trusting and
        // uninstalling.
        mPkgName = mApkResult.getPackageName();
        if (TextUtils.isEmpty(mPkgName)) {
            return false;
        }

        mAppName = mApkResult.getAppName();

        switch (mType) {
            case TYPE_VIRUS:
            case TYPE_ADWARE:
                mTitle = this.getString(R.string.oj);
                if (mType == TYPE_VIRUS) {
                    IVirusData virusData = mApkResult.getVirusData();
                    if (virusData == null
                            || !virusData.isVirusLike()) {
                        return false;
                    }
                    mVirusName = virusData.getVirusName();
                    if (TextUtils.isEmpty(mVirusName)) {
                        return false;
                    }

                    // The database is opened only for this one lookup and closed right after
                    // reading the type and description.
                    VirusDatabase db = new VirusDatabase(this);
                    db.open();
                    VirusDescription virusDescription = db.getVirusDescription(mVirusName);
                    mVirusType = virusDescription.type;
                    mDescpStr = virusDescription.description;
                    db.close();

                    try{
                        //Android.Adware.Necurs
                        if (mVirusName.startsWith("Android.")
                                && mVirusName.indexOf("Android.") != -1) {
                            if (mVirusName.length() > "Android.".length()) {
                                mVirusName = mVirusName.substring("Android.".length());
                            }
                        }
                    } catch (Exception e) {
                    }

                } else if (mType == TYPE_ADWARE) {
                    AdwareResultLoader loader = new AdwareResultLoader(this);
                    loader.open();
                    AdwareResult adInfo = loader.getResult(mApkResult);
                    if (null == adInfo) {
                        loader.close();
                        return false;
                    }
                    mVirusType = this.getString(R.string.nw);
                    // Code 0 uses the plain name string; any other code is formatted into the nv
                    // string.
                    if (adInfo.adCount == 0) {
                        mVirusName = this.getString(R.string.nu);
                    } else {
                        mVirusName = this.getString(R.string.nv, adInfo.adCount);
                    }
                    mDescpStr = adInfo.description;
                    loader.close();
                }
                // Reached only for the two known types; any other value falls out of the switch
                // and returns false.
                return true;
        }
        return false;
    }

    /**
     * Builds the header entry, the description entries and the footer entry, in that order. It
     * expects mDescpStr to be set, which verifyIntent does for both accepted types.
     */
    private List<String> getDetailEntry() {
        List<String> entries = new ArrayList<String>();
        entries.add(this.getString(R.string.og));

        int indexDivider = 0;
        int indexBegin = 0;
        while (true) {
            // Walks the description split by ";": "a;b;c" gives a and b inside the loop, then
            // c as the remainder. For "a;b;" indexBegin ends equal to the length, so no empty
            // entry is added, while ";;" adds two empty strings.
            indexDivider = mDescpStr.indexOf(sDescpDivider, indexBegin);
            if (indexDivider != -1) {
                entries.add(mDescpStr.substring(indexBegin, indexDivider));
                indexBegin = indexDivider + 1;
            } else {
                break;
            }
        }

        if (indexBegin < mDescpStr.length()) {
            entries.add(mDescpStr.substring(indexBegin));
        }

        entries.add(this.getString(R.string.of));

        return entries;
    }

    /**
     * Every detail line starts black at 15 sp; initData then recolours the first and last lines.
     */
    private TextView getDetailTextView(final String text) {
        TextView tv = new TextView(this);
        if (null != mFont) {
            tv.setTypeface(mFont);
        }
        tv.setText(text);
        tv.setTextSize(15);
        tv.setTextColor(Color.rgb(0, 0, 0));
        return tv;
    }

    private void togglePopupMenu() {
        if (mPopupMenuLayout.getVisibility() != View.VISIBLE) {
            mPopupMenuLayout.setVisibility(View.VISIBLE);
        } else {
            mPopupMenuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false when the engine is not connected or the remote call throws; in that case the
     * dialog is dismissed but the notice stays open.
     */
    final boolean trustApp () {
        if(null != mScanEngine) {
            try {
                mScanEngine.trustPackage(mPkgName);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void trustAppConfirm() {
        String content = getString(R.string.sm);
        content += getString(R.string.sn);
        final CommonDialog dialog = new CommonDialog(this);
        // The positive button only dismisses the dialog; trusting is done by the negative button
        // below.
        dialog.setStyle(4);
        dialog.setTitle(R.string.c7);
        dialog.setMessage(content);
        dialog.setCancelable(true);
        // set positive button event
        dialog.setPositiveButton(R.string.nm, new OnClickListener() {

            @Override
            public void onClick (final View v) {
                dialog.dismiss();
            }
        }, 1);

        dialog.setNegativeButton(R.string.zb, new OnClickListener() {
            @Override
            public void onClick (final View v) {
                // A successful trust is reported with code 2, shown in a toast, and closes the
                // notice.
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

    private void doUninstallProcess (final String appName,
            final String packageName, final int requestCode) {
        // A non-null active admin component means the package must lose its admin rights before
        // the system will uninstall it.
        ComponentName activeAdmin = DeviceAdminHelper.findActiveAdmin(this, packageName);
        boolean isAdministrator;
        if (activeAdmin != null) {
            isAdministrator = true;
        } else {
            isAdministrator = false;
        }
        mDeviceAdministratorAppInfo = isAdministrator ? new DeviceAdminAppInfo(
                activeAdmin, appName, requestCode) : null;

        if (isAdministrator) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Opens the settings screen for this admin component explicitly; if that screen cannot
            // be found, the notice just finishes.
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.DeviceAdminAdd"));
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdministratorAppInfo.component);
            try {
                startActivityForResult(intent, mDeviceAdministratorAppInfo.requestCode);

                // Runs ActionManager action 4 half a second after the settings screen is started.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActionManager.getInstance().showGuide(4);
                    }
                }, 500);
            } catch (ActivityNotFoundException e) {
                finish();
            }
        } else {
            doSystemUninstallProcess(packageName, requestCode);
        }
    }

    private void doSystemUninstallProcess(final String packageName, final int requestCode) {
        ActivityStarter.uninstallPackage(this, packageName, requestCode);
    }

    /**
     * A package that cannot be found counts as not installed, which several paths use to decide to
     * close the notice.
     */
    private boolean checkPackageExist() {
        try {
            getPackageManager().getPackageInfo(mPkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    final void showToast(final String message) {
        // An empty or null message shows no toast.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int[] getBackgroundViewId() {
        // Reports the card view, the same one that is widened in initView, as the background view.
        return new int[] { R.id.v8};
    }
}
