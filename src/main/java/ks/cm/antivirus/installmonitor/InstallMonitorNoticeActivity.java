/*
 * Shows a full-screen warning about one flagged installed app or downloaded APK, built from an
 * IApkResult passed in the launching intent. onCreate binds the scan engine service, then
 * verifyIntent reads the extras and looks up the threat name, type and description in
 * VirusDatabase or AdwareResultLoader, after which initView and initData fill the layout. The
 * buttons dismiss the warning, uninstall the app (or delete the downloaded file), or trust the app
 * through the bound engine. An app that holds device admin is first sent to the system
 * deactivation screen and uninstalled from onActivityResult. Outside download mode, each resume
 * after the first asks the engine again and closes the screen once the package is cleaned or gone,
 * or when no engine is bound.
 */
package ks.cm.antivirus.installmonitor;

import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.adware.result.AdwareResult;
import ks.cm.antivirus.adware.result.AdwareResultLoader;
import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.common.utils.ViewInflater;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.common.utils.FontManager;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.neweng.ApkResultImpl;
import ks.cm.antivirus.neweng.ApkResultManager;
import ks.cm.antivirus.neweng.DataInterface;
import ks.cm.antivirus.neweng.IApkResult;
import ks.cm.antivirus.neweng.service.IScanEngine;
import ks.cm.antivirus.neweng.service.ScanEngineBindHelper;
import ks.cm.antivirus.neweng.service.ScanEngineStub;
import ks.cm.antivirus.neweng.service.ScanServiceCallback;
import ks.cm.antivirus.report.DataReportUtil;
import ks.cm.antivirus.report.DownloadRealtimeProtectionEvent;
import ks.cm.antivirus.report.EventReporter;
import ks.cm.antivirus.scan.DeviceAdminHelper;
import ks.cm.antivirus.scan.filelistener.notification.ApkInfoResolver;
import ks.cm.antivirus.scan.result.ui.DeviceAdminAppInfo;
import ks.cm.antivirus.utils.ActionManager;
import ks.cm.antivirus.utils.PackageIconLoader;
import ks.cm.antivirus.virusinfo.db.VirusDatabase;
import ks.cm.antivirus.virusinfo.db.VirusDescription;

/**
 * Acts as its own click listener; onClick dispatches on view id to the more button, the dismiss
 * button, the uninstall or delete button and the trust entry.
 */
public class InstallMonitorNoticeActivity extends KsBaseActivity implements View.OnClickListener {
    public static final String TAG_DATA = "install_monitor_scan_result";
    /**
     * Boolean extra; when true, reportAppResult saves the result to ApkResultManager and sends the
     * virus report broadcast.
     */
    public static final String TAG_REPORT_RESULT = "report_app_resuslt_is_virus";
    /**
     * Int extra holding one of the TYPE_ values; verifyIntent rejects 0, which is also the value
     * when the extra is absent, and any other unlisted value.
     */
    public static final String TAG_TYPE = "install_monitor_scan_result_type";
    public static final int TYPE_VIRUS = 1;
    public static final int TYPE_ADWARE = 2;
    public static final int TYPE_DOWNLOAD_FILE = 3;

    /**
     * Int extra naming the entry point; ENTER_FROM_DOWNLOAD_SAFETY_SCAN switches the screen to
     * file mode, where the action button deletes the APK and the package and engine checks on
     * resume are skipped.
     */
    public static final String ENTER_FROM_KEY = "enter_from";
    public static final int ENTER_FROM_DOWNLOAD_SAFETY_SCAN = 1;

    /**
     * String extra holding JSON that is parsed into mDownloadReportItem; a missing value or a
     * parse failure leaves the item null, so no download event is reported.
     */
    public static final String DOWNLOAD_PROTECTION_INFOC_REPORT_KEY = "download_protection_infoc_report";

    /**
     * Set on connect and cleared on disconnect or unbind; while it is null, trustApp returns false
     * and a resume recheck finishes the activity.
     */
    private IScanEngine mScanEngine;

    private final ScanServiceCallback mScanConnection = new ScanServiceCallback() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mScanEngine = ScanEngineStub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mScanEngine = null;
        }

        @Override
        public void onServiceUnbound() {
            mScanEngine = null;
        }

        @Override
        public void onServiceLost() {
        }
    };
    /**
     * Also used for the device-admin settings screen, because doUninstallProcess stores this code
     * in DeviceAdminAppInfo, so both results arrive in the same onActivityResult case.
     */
    private static final int REQUEST_CODE_UNINSTALL = 0x1234;

    private static final String LOG_TAG = "InstallMonitorNoticeActivity";

    private boolean mSavedInstanceNotNull;

    private LayoutInflater mLayoutInflater;
    private Typeface mFont;
    private String mTitle;
    private String mVirusName;
    private String mAppName;
    private String mDescpStr;
    private String mPkgName;
    private String mVirusType;

    /**
     * Prefix for every detail row after the first.
     */
    private static final String sDot = "\u2022 ";
    /**
     * Separator that splits mDescpStr into detail rows, both in getDetailEntry and in the row
     * count check in initView.
     */
    private static final String sDescpDivider = ";";
    private ScanEngineBindHelper mScanEngineBindHelper;
    IApkResult mApkResult;
    /**
     * Lets onResume skip its engine recheck once, on the resume that follows onCreate.
     */
    private boolean mFirstResume = true;
    private int mType;
    /**
     * Stays -1 until the end of verifyIntent, so an early false return leaves it unset.
     */
    private int mFrom = -1;
    /**
     * Set by doUninstallProcess while the admin deactivation screen is open; onActivityResult
     * takes it and clears it.
     */
    private DeviceAdminAppInfo mDeviceAdministratorAppInfo;

    private DownloadRealtimeProtectionEvent mDownloadReportItem;
    //if report this info of application become virus.
    private boolean reportAppResult = false;

    /**
     * Posts the delayed guide shown after the admin settings screen is opened.
     */
    private final Handler mHandler = new Handler();

    @Override
    public int[] getBackgroundViewId() {
        // Names the top panel, the same view initView resizes and listens to for clicks.
        return new int[] {
            R.id.v8
        };
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dr);

        // onResume reads this. A recreated activity rechecks the scan result on its first resume
        // instead of skipping the check, when the engine is already bound by then.
        mSavedInstanceNotNull = savedInstanceState != null;

        // Consuming every touch on the decor view makes touches that reach it do nothing.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Binding starts before verifyIntent so the engine can connect while the screen is built;
        // onDestroy unbinds it even when onCreate finishes at once.
        bindScanService();

        if (verifyIntent()) {
            initView();
            initData();
            reportAppResult();
            // Reports the displayed result with code 10; elsewhere uninstall sends 1, trust 2, the
            // dismiss button 3 and back 4.
            DataReportUtil.reportApkResult(mApkResult, (byte) 10);

        } else {
            // A missing or invalid extra closes the screen before any views are set up.
            finish();
        }
    }

    /**
     * report this app's result as virus when the launching intent asks for it
     */
    private void reportAppResult() {
        Intent intent = getIntent();
        if (intent != null) {
            reportAppResult = intent.getBooleanExtra(TAG_REPORT_RESULT, false);
            if (reportAppResult) {
                // The field is cleared straight away, so the extra only drives this single save
                // and broadcast.
                reportAppResult = false;
                if (mApkResult != null) {
                    // The cast requires the parcelable extra to be an ApkResultImpl; any other
                    // IApkResult implementation throws ClassCastException here.
                    ApkResultImpl app = (ApkResultImpl) mApkResult;
                    ApkResultManager.getInstance().saveResult(mApkResult.getFilePath(), app);
                    sendBroadcast(new Intent("ks.cm.security.report.result.virus"));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //添加一个包名是否存在的保护
        if (!checkPackageExist()) {
            finish();
        }

        if (mFrom == ENTER_FROM_DOWNLOAD_SAFETY_SCAN) {
            // downloaded files are not checked against the scan engine
        } else {
            // The first resume after a fresh create skips the query, because verifyIntent has just
            // read the result, and so does a recreated one whose engine is not yet bound. Later
            // resumes, such as returning from the uninstaller, recheck it.
            if (mFirstResume && (!mSavedInstanceNotNull || mScanEngine == null)) {
                mFirstResume = false;
            } else {
                IApkResult apkResultmApkResult;
                // Looks up the current result by package name; a RemoteException counts the same
                // as no result.
                if (mScanEngine != null) {
                    try {
                        apkResultmApkResult = mScanEngine.getApkResult(mPkgName);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        apkResultmApkResult = null;
                    }
                } else {
                    // Without an engine the state cannot be rechecked, so the warning closes.
                    finish();
                    apkResultmApkResult = null;
                }
                if (apkResultmApkResult != null) {
                    // A cleaned result means the threat has been dealt with, so the warning is no
                    // longer needed.
                    if (apkResultmApkResult.isCleaned()) {
                        finish();//cleaned
                    }
                } else { //uninstalled
                    finish();
                }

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
        // Back counts as a dismissal: it reports code 4 and sends the download event with the same
        // status and operation as the dismiss button.
        DataReportUtil.reportApkResult(mApkResult, (byte) 4);
        if (mDownloadReportItem != null) {
            mDownloadReportItem.setStatusAndOperation((byte) 5, (byte) 6);
            EventReporter.getInstance().report(mDownloadReportItem);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The popup toggle returns early so the menu is not hidden again below; every other branch
        // ends by hiding it.
        switch (v.getId()) {
            case R.id.y7:
                togglePopupMenu();
                return;
            case R.id.ye:
                DataReportUtil.reportApkResult(mApkResult, (byte) 3);
                if (mDownloadReportItem != null) {
                    mDownloadReportItem.setStatusAndOperation((byte) 5, (byte) 6);
                    EventReporter.getInstance().report(mDownloadReportItem);
                }
                finish();
                break;
            case R.id.yf:
                if (mFrom == ENTER_FROM_DOWNLOAD_SAFETY_SCAN) {
                    // In download mode the action deletes the APK at the result's file path
                    // instead of uninstalling a package.
                    final File file = new File(mApkResult.getFilePath());

                    file.delete();

                    if (mDownloadReportItem != null) {
                        mDownloadReportItem.setStatusAndOperation((byte) 5, (byte) 5);
                        EventReporter.getInstance().report(mDownloadReportItem);
                    }
                    finish();
                } else {
                    DataReportUtil.reportApkResult(mApkResult, (byte) 1);
                    // The package is stored in the ignore list before the uninstaller opens, so it
                    // stays recorded even if the user cancels.
                    GlobalPref.getInstance().setIgnoreRecommendPkg(mPkgName);
                    doUninstallProcess(mAppName, mPkgName, REQUEST_CODE_UNINSTALL);
                }
                break;
            case R.id.yh:
                trustAppConfirm();
                break;
        }
        mPopupMenuLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_UNINSTALL:
                // The pending admin info is taken and cleared first, so the next result with this
                // code, from the real uninstaller, goes down the plain branch.
                DeviceAdminAppInfo pendingAdminAppInfo = null;
                if (mDeviceAdministratorAppInfo != null) {
                    pendingAdminAppInfo = mDeviceAdministratorAppInfo;
                    mDeviceAdministratorAppInfo = null;
                }
                if (pendingAdminAppInfo != null) {
                    // The admin counts as removed when findActiveAdmin no longer finds a component
                    // for the package; the uninstaller then starts with the stored request code
                    // and reports back here.
                    boolean isAdministratorRemoved = DeviceAdminHelper
                            .findActiveAdmin(this, pendingAdminAppInfo.component.getPackageName()) == null;
                    if (isAdministratorRemoved) {
                        final String packageName = pendingAdminAppInfo.component.getPackageName();
                        doSystemUninstallProcess(packageName, pendingAdminAppInfo.requestCode);
                    } else {
                        // The user kept the app as device admin, so the screen closes without
                        // uninstalling.
                        finish();
                    }
                } else {
                    // After the uninstaller returns, the package is looked up directly; if it is
                    // gone, a toast names the app and the list is refreshed, otherwise the screen
                    // stays open.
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
        // Unbinding comes before super.onDestroy, while the activity is still a valid context for
        // the helper.
        unBindScanService();
        super.onDestroy();
    }

    private void bindScanService() {
        // The helper is tagged with this class's name.
        mScanEngineBindHelper = new ScanEngineBindHelper(InstallMonitorNoticeActivity.class
                .getName());
        mScanEngineBindHelper.bind(this, mScanConnection);
    }

    private void unBindScanService() {
        if (mScanEngineBindHelper != null) {
            mScanEngineBindHelper.unbind();
        }
    }

    private void initView() {
        mLayoutInflater = getLayoutInflater();
        // The font can be null, so each use of it below is guarded.
        mFont = FontManager.getTypeface(this, "HELVETICA_LT_45_LIGHT.TTF");

        // setup head panel
        ((TextView) findViewById(R.id.y6)).setText(mTitle);
        findViewById(R.id.v8).setOnClickListener(this);
        mBtnMore = (ImageView) findViewById(R.id.y7);
        mBtnMore.setOnClickListener(this);

        mVirusTypeText = (TextView) findViewById(R.id.y8);
        mVirusNameText = (TextView) findViewById(R.id.y9);
        mIconView = (ImageView) findViewById(R.id.y_);
        mAppNameText = (TextView) findViewById(R.id.ya);
        mDetailLayout = (LinearLayout) findViewById(R.id.yc);
        mPopupMenuLayout = (LinearLayout) findViewById(R.id.yg);

        Button btn = (Button) findViewById(R.id.ye);
        // Alpha 255 * 3 / 5 is 153 in integer math, giving black text at about 60% opacity on the
        // dismiss button.
        btn.setTextColor(Color.argb(255 * 3 / 5, 0, 0, 0));
        if (mFont != null) {
            btn.setTypeface(mFont);
        }
        btn.setOnClickListener(this);
        btn = (Button) findViewById(R.id.yf);
        if (mFont != null) {
            btn.setTypeface(mFont);
        }
        // Fake bold marks the action button as the primary one, since no bold typeface is loaded.
        btn.getPaint().setFakeBoldText(true);
        btn.setOnClickListener(this);

        TextView view = (TextView) findViewById(R.id.yh);
        view.setOnClickListener(this);

        // set svrollview max height
        int maxHeight = ViewUtils.getScreenHeight(this);
        // More than two parts caps the height of the detail scroll view; for example "a;b;c"
        // splits into 3 parts, while "a;b;" gives only 2 because split drops trailing empty
        // strings.
        boolean manyDetails = false;
        try {
            if (!TextUtils.isEmpty(mDescpStr)) {
                String[] details = mDescpStr.split(sDescpDivider);
                if (details != null && details.length > 2) {
                    manyDetails = true;
                }
            }
        } catch (Exception e) {
        }

        if (manyDetails) {
            ScrollView scrollView = (ScrollView) findViewById(R.id.yb);
            ViewGroup.LayoutParams lps = scrollView.getLayoutParams();

            // The cap is a third of the screen after subtracting two 60dp margins; for example, a
            // 1920px screen at density 3 (60dp = 180px) gives (1920 - 360) / 3 = 520px.
            lps.height = (maxHeight - ViewUtils.dpToPx(this, 60.0f) * 2) / 3;
            scrollView.setLayoutParams(lps);
        }

        int widthPx = ViewUtils.getScreenWidth(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(widthPx,
                                             FrameLayout.LayoutParams.WRAP_CONTENT);
        // The width given to the constructor is overwritten by the screen width minus 10dp on each
        // side; for example, 1080px at density 3 gives 1080 - 60 = 1020px.
        lp.width = widthPx - ViewUtils.dpToPx(this, 10.0f) * 2;
        RelativeLayout topview = (RelativeLayout) findViewById(R.id.v8);
        topview.setLayoutParams(lp);
    }
    /**
     * Must run after verifyIntent and initView, because it writes the fields verifyIntent set into
     * the views initView found.
     */
    private void initData() {
        mVirusTypeText.setText(mVirusType);
        mVirusNameText.setText("(" + mVirusName + ")");

        Drawable drawable = null;
        // A downloaded file has no installed package, so its icon is read from the APK file
        // instead.
        if (mFrom == ENTER_FROM_DOWNLOAD_SAFETY_SCAN) {
            drawable = ApkInfoResolver.getApkIcon(this, mApkResult.getFilePath());
        } else {
            drawable = PackageIconLoader.getInstance(this).loadIcon(mPkgName, 0);
        }

        mIconView.setImageDrawable(drawable);
        mAppNameText.setText(mAppName);

        TextView tv;
        // The first entry is the fixed headline from getDetailEntry and is drawn in red without a
        // bullet; every later entry gets the dot prefix.
        List<String> entry = getDetailEntry();
        int top = ViewUtils.dpToPx(this, 12.0f);
        int number = entry.size();
        for (int i = 0; i < number; i++) {
            if (i != 0) {
                String str = sDot + entry.get(i);
                tv = getDetailTextView(str);
            } else {
                tv = getDetailTextView(entry.get(i));
            }
            if (i == 0) {
                tv.setTextColor(Color.parseColor("#e73434"));
            }
            LinearLayout.LayoutParams para
                    = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            para.bottomMargin = ViewUtils.dpToPx(this, 12.0f);
            // Rows are spaced 12dp apart and the last row gets no bottom margin, so no gap trails
            // the list.
            if (i == number - 1) {
                para.bottomMargin = 0;
            } else {
                para.bottomMargin = top;
            }
            mDetailLayout.addView(tv, para);
        }
        // Download mode hides the more button that opens the popup menu and relabels the action
        // button for deleting the file.
        if (mFrom == ENTER_FROM_DOWNLOAD_SAFETY_SCAN) {
            ((TextView) findViewById(R.id.y6)).setText(mTitle);
            mBtnMore.setVisibility(View.GONE);
            ((Button) findViewById(R.id.yf)).setText(getString(R.string.u0));
        }
    }

    /**
     * Validates the extras and fills the title, names, type and description fields; any false
     * return makes onCreate finish before the views are built.
     */
    private boolean verifyIntent() {
        Intent launchIntent = getIntent();
        if (launchIntent == null) {
            return false;
        }

        mType = launchIntent.getIntExtra(TAG_TYPE, 0);
        if (mType == 0) {
            return false;
        }

        mApkResult = (IApkResult) launchIntent.getParcelableExtra(TAG_DATA);
        if (mApkResult == null) {
            return false;
        }
        // A result that is already cleaned is not shown.
        if (mApkResult.isCleaned()) {
            return false;
        }
        mPkgName = mApkResult.getPackageName();
        if (TextUtils.isEmpty(mPkgName)) {
            return false;
        }
        mAppName = mApkResult.getAppName();

        // determine title
        switch (mType) {
            // Listing default first does not change matching: it still only catches values other
            // than the three types, so unknown types are rejected.
            default:
                return false;
            case TYPE_VIRUS:
            case TYPE_ADWARE:
                mTitle = getString(R.string.oj);
                break;
            case TYPE_DOWNLOAD_FILE:
                mTitle = getString(R.string.n_);
                // For a downloaded file, the label read from the APK file replaces the name
                // carried in the result.
                mAppName = ApkInfoResolver.getApkLabel(this, new File(mApkResult.getFilePath()));
                break;
        }

        if (mType == TYPE_VIRUS || mType == TYPE_DOWNLOAD_FILE) {
            DataInterface.IVirusData vd = mApkResult.getVirusData();
            // Virus and download types need virus data flagged as virus-like and carrying a
            // non-empty name.
            if (vd == null || (!vd.isVirusLike())) {
                return false;
            }
            mVirusName = vd.getVirusName();

            if (TextUtils.isEmpty(mVirusName)) {
                return false;
            }
            // The type and description shown in the header and the detail list come from the local
            // virus database, looked up by virus name.
            VirusDatabase vdb = new VirusDatabase(this);
            vdb.open();
            VirusDescription vds = vdb.getVirusDescription(mVirusName);
            mVirusType = vds.type;
            mDescpStr = vds.description;
            vdb.close();
            try {
                // Strips a leading "Android." only when something follows it, so "Android.Foo"
                // becomes "Foo" while a bare "Android." is left as it is.
                if (mVirusName.startsWith("Android.") && mVirusName.indexOf("Android.")
                        != -1
                        && mVirusName.length() > "Android.".length()) {
                    mVirusName = mVirusName.substring("Android.".length());
                }
            } catch (Exception e) {
                // do nothing
            }
        } else if (mType == TYPE_ADWARE) {
            AdwareResultLoader loader = new AdwareResultLoader(this);
            loader.open();
            // The loader is closed on both the failure path and the success path.
            AdwareResult result = loader.getResult(mApkResult);
            if (result == null) {
                loader.close();
                return false;
            }

            mVirusType = getString(R.string.nw);
            // Zero ads uses the plain string; otherwise the count is formatted into the name, so 3
            // ads yields the string with 3 filled in.
            if (result.adCount == 0) {
                mVirusName = getString(R.string.nu);
            } else {
                mVirusName = getString(R.string.nv, result.adCount);
            }
            mDescpStr = result.description;
            loader.close();
        }

        // Read last, so every earlier false return leaves mFrom at -1.
        mFrom = launchIntent.getIntExtra(ENTER_FROM_KEY, -1);
        String jsonString = launchIntent.getStringExtra(DOWNLOAD_PROTECTION_INFOC_REPORT_KEY);
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                mDownloadReportItem = DownloadRealtimeProtectionEvent.parse(jsonString);
            } catch (Exception e) {
            }
        }

        return true;
    }

    /**
     * Builds the detail rows: a fixed first line, then each semicolon-separated part of mDescpStr.
     * For example, "a;;b;" gives "a", an empty part and "b", since empty parts between separators
     * are kept but nothing is added after a trailing separator. A null mDescpStr throws inside the
     * try, which leaves only the first line, plus "UNKNOWN" in download mode.
     */
    private List<String> getDetailEntry() {
        List<String> entry = new ArrayList<String>();

        // default item
        entry.add(getString(R.string.og));

        int index = 0;
        try {
            // 这里会导致异常，所以包了下
            while (true) {
                int next = mDescpStr.indexOf(sDescpDivider, index);
                if (next == -1) {
                    break;
                }

                String substring = mDescpStr.substring(index, next);
                entry.add(substring);
                // Moves past the one-character separator before searching again.
                index = next + 1;
            }

            if (index < mDescpStr.length()) {
                entry.add(mDescpStr.substring(index));
            }
        } catch (Exception e) {
            if (mFrom == ENTER_FROM_DOWNLOAD_SAFETY_SCAN) {
                entry.add("UNKNOWN");
            }
        }

        return entry;
    }

    private TextView getDetailTextView(String detailStr) {
        TextView tv = new TextView(this);
        if (mFont != null) {
            tv.setTypeface(mFont);
        }
        tv.setText(detailStr);
        tv.setTextSize(15);
        tv.setTextColor(Color.rgb(0, 0, 0));

        return tv;
    }

    private void togglePopupMenu() {
        // Any state other than VISIBLE, including INVISIBLE, counts as hidden and is shown.
        if (mPopupMenuLayout.getVisibility() != View.VISIBLE) {
            mPopupMenuLayout.setVisibility(View.VISIBLE);
        } else {
            mPopupMenuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when the engine is bound and trustPackage does not throw; with no engine
     * it returns false without trying.
     */
    final boolean trustApp() {
        boolean successful = false;
        if (mScanEngine != null) {
            try {
                mScanEngine.trustPackage(mPkgName);
                successful = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return successful;
    }

    private void trustAppConfirm() {
        // The dialog message is two strings joined with no separator.
        String text = getString(R.string.sm) + getString(R.string.sn);
        final CommonDialog dlg = new CommonDialog(this);
        dlg.setStyle(4);
        dlg.setTitleText(R.string.c7);
        dlg.setMessage(text);
        dlg.setCancelable(true);
        dlg.setNegativeButton(R.string.nm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        }, 1);
        dlg.setPositiveButton(R.string.zb, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only on success does it report code 2, show a toast, refresh the list and close;
                // on failure the dialog just closes and the warning stays.
                if (trustApp()) {
                    DataReportUtil
                            .reportApkResult(mApkResult, (byte) 2);
                    showToast(getString(R.string.oh, mAppName));
                    ViewInflater.refresh();
                    finish();
                }
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    private void doUninstallProcess(String appName, String packageName, int requestCode) {

        // Android does not let an app with an active device admin be uninstalled, so such an app
        // first goes to the system deactivation screen and its info is kept for onActivityResult;
        // any other app goes straight to the uninstaller.
        ComponentName admin = DeviceAdminHelper.findActiveAdmin(this, packageName);

        DeviceAdminAppInfo deviceAdminAppInfo = admin != null ? new DeviceAdminAppInfo(
                admin, appName, requestCode) : null;

        final boolean isAdmin = deviceAdminAppInfo != null;
        mDeviceAdministratorAppInfo = deviceAdminAppInfo;
        if (isAdmin) {
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.android.settings",
                    "com.android.settings.DeviceAdminAdd"));
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                    deviceAdminAppInfo.component);
            try {
                startActivityForResult(intent, deviceAdminAppInfo.requestCode);
                // 0x1f4 is 500ms, so the guide appears half a second after the settings screen is
                // launched.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ActionManager.getInstance().showGuide(4);
                    }
                }, 0x1f4);
            } catch (ActivityNotFoundException e) {
                // When the settings screen cannot be found, the warning closes instead of
                // uninstalling.
                finish();
            }
        } else {
            doSystemUninstallProcess(packageName, requestCode);
        }
    }

    private void doSystemUninstallProcess(String packageName, int requestCode) {
        ActivityStarter.uninstallPackage(this, packageName, requestCode);
    }

    private boolean checkPackageExist() {
        // Download mode has no installed package to look up, so the check always passes.
        if (mFrom == ENTER_FROM_DOWNLOAD_SAFETY_SCAN) {
            return true;
        } else {
            try {
                getPackageManager().getPackageInfo(mPkgName, 0);

                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    final void showToast(String msg) {
        // Empty or null messages show no toast.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * View fields filled by initView and used by initData, onClick and togglePopupMenu; they stay
     * null when verifyIntent fails.
     */
    private ImageView mBtnMore;
    private TextView mVirusTypeText;
    private TextView mVirusNameText;
    private ImageView mIconView;
    private TextView mAppNameText;
    private LinearLayout mDetailLayout;
    private LinearLayout mPopupMenuLayout;

}
