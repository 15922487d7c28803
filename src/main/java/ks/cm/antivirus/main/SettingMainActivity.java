/*
 * Builds the main settings screen. On creation it reads the launch source from the intent and
 * fills the screen's labels from string resources. When the launch came from the heuristic-enable
 * recommendation, it immediately opens the advanced scan settings on top. Toggle changes arrive in
 * onCheckedChanged, which writes the matching GlobalPref flag and then sends at most one settings
 * report. On every resume the stored language is compared with the one seen last time, and all
 * labels are reloaded if it changed. Uninstalling runs through a confirmation dialog, an optional
 * app-lock password check started for a result, and finally device-admin removal followed by the
 * uninstall request.
 */
package ks.cm.antivirus.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cmsecurity.notimanager.R;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map.Entry;

import ks.cm.antivirus.antitheft.AntiTheftServices;
import ks.cm.antivirus.api.ActionRouterActivity;
import ks.cm.antivirus.applock.password.AppLockChangePasswordActivity;
import ks.cm.antivirus.applock.password.AppLockCheckPasswordHostActivity;
import ks.cm.antivirus.applock.password.VerifyMode;
import ks.cm.antivirus.applock.ui.AppLockSettingActivity;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.common.utils.AdvancedCleanHelper;
import ks.cm.antivirus.common.utils.ViewInflater;
import ks.cm.antivirus.feature.api.AntiTheftController;
import ks.cm.antivirus.language.LanguageInfo;
import ks.cm.antivirus.report.SettingReportUtil;
import ks.cm.antivirus.updatecheck.UpdateCheckAction;
import ks.cm.antivirus.utils.DeviceAdminManager;

public class SettingMainActivity extends KsBaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = SettingMainActivity.class.getSimpleName();

    public static final String FLAG_FROM_PERMISSION_GUIDE = "flag_from_permission_guide";

    public static final String         FLAG_START_FROM               = "start_from";     // what is the source from?
    public static final int            FLAG_START_FROM_SCREEN_SAVER  = 1;                // from screen saver
    public static final int            FLAG_START_FROM_RECOMMEND_HEUR_ENABLE = 2; // from recommend enable heuristic
    /**
     * Request code given to startActivityForResult by the uninstall dialog and matched again in
     * onActivityResult; only a RESULT_OK under this code leads on to the uninstall.
     */
    private static final int REQUEST_LOCK_PATTERN = 1;

    /**
     * Boolean extra read in onCreate into mIsUsingNewStyleFeedback; an intent without it yields
     * false.
     */
    public static final String FLAG_IS_NEW_STYLE_FEEDBACK = "check_new_style_feedback";

    /**
     * This flag and the next both come from the single start_from int extra, so at most one of
     * them can be true.
     */
    private boolean mIsFromScreenSaver = false; // from screen saver?
    private boolean mIsFromRecommendHeurEnable = false;
    private boolean mIsUsingNewStyleFeedback = false;
    private ToggleButton mProtectIntimeTbtn;
    private ToggleButton mSafeScanTbtn;
    private ToggleButton mDownloadSaftyScanBtn;
    private ToggleButton mShoppingSaftyScanBtn;
    private ToggleButton mAutoUpdateTbtn;
    private ToggleButton mRcmdFreeWifiBtn;
    private ToggleButton mBackupContactTbtn;
    private ToggleButton mContactIdentifyBtn;

    private ToggleButton mUserExperienceTbtn;
    private ToggleButton mUserExperiance2Tbtn;
    private ToggleButton mUrlCleanTbtn;

    private View mResetPasswordLayout;

    /**
     * Built by intiTimingDialog; each call to that method replaces the previous dialog.
     */
    private CommonDialog mShowDialog = null;
    TextView mTimingTextTip = null;
    private ToggleButton mScreenSaverTbtn;
    private ToggleButton mPowerBoostTbtn;

    private View mScreenSaverItem = null;
    private View mScreenSaverDivider = null;
    private DeviceAdminManager mDeviceManager = null;

    // Updates the timing tip text according to the message code
    private final Handler mHandler = new Handler() {
        // The handler is created in a field initializer during activity construction, so it is
        // bound to that thread's looper and runs handleMessage there.
        @Override
        public void handleMessage(Message msg) {
            // Codes 0 to 3 each select a different string for the tip; any other code leaves the
            // current text unchanged.
            switch (msg.what) {
                case 0:
                    mTimingTextTip.setText(getResources().getString(R.string.v7));
                    break;
                case 1:
                    mTimingTextTip.setText(getResources().getString(R.string.v5));
                    break;
                case 2:
                    mTimingTextTip.setText(getResources().getString(R.string.v9));
                    break;
                case 3:
                    mTimingTextTip.setText(getResources().getString(R.string.v6));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The layout must be set before initViewText, which looks up and casts views from it;
        // without a content view the lookups return null and setText would throw.
        super.setContentView(R.layout.fa);

        Intent intent = getIntent();
        if (intent != null) {
            // The default 0 matches neither start flag, so a missing extra leaves both false. For
            // example, start_from=2 gives false here and true on the next line.
            mIsFromScreenSaver = (FLAG_START_FROM_SCREEN_SAVER == intent.getIntExtra(FLAG_START_FROM, 0));
            mIsFromRecommendHeurEnable = (FLAG_START_FROM_RECOMMEND_HEUR_ENABLE == intent.getIntExtra(FLAG_START_FROM, 0));
            mIsUsingNewStyleFeedback = intent.getBooleanExtra(FLAG_IS_NEW_STYLE_FEEDBACK, false);
        }
        initViewText();
        initToggles();
        if (ActivityStarter.isDeviceAdminEnabled()) {
            mDeviceManager = new DeviceAdminManager(this);
        }
        int[] rows = {R.id.a5f, R.id.a5g, R.id.a5x, R.id.a5v, R.id.a5s, R.id.a5z, R.id.a60, R.id.a62,
                R.id.a3e, R.id.a3f};
        for (int row : rows) {
            findViewById(row).setOnClickListener(this);
        }
        
        // Started only after the labels are filled, so this screen already sits beneath the
        // advanced scan settings and is shown again when the user goes back.
        if (mIsFromRecommendHeurEnable && savedInstanceState == null) {
            startActivity(new Intent(this,ScanAdvanceSettingActivity.class));
        }
    }

    /**
     * Last language applied or seen. It stays null until initAppLanguage stores a chosen language
     * or setLanguage first records one, and setLanguage compares each new language against it.
     */
    private LanguageInfo mPreSelLanguage = null;

    /**
     * When following the system, this builds a LanguageInfo from the default Locale and leaves
     * mPreSelLanguage untouched. Otherwise it loads the stored language, remembers it and applies
     * it.
     */
    private void initAppLanguage() {
        if(GlobalPref.getInstance().isFollowSystemLanguage()){
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            LanguageInfo info = new LanguageInfo(SettingMainActivity.this,language, country);
            ActivityStarter.applyLanguage(info, this);
        }else{
            mPreSelLanguage = ActivityStarter.getLanguageInfo(this);
            LanguageInfo info = mPreSelLanguage;
            ActivityStarter.applyLanguage(info, this);
        }
    }

    private TextView mSetLanguageTipText = null;

    /**
     * Each toggle starts from its stored flag before the listener is attached, so loading the
     * screen stores and reports nothing.
     */
    private void initToggles() {
        GlobalPref pref = GlobalPref.getInstance();
        mSafeScanTbtn = bindToggle(R.id.a51, pref.isScheduledScanEnabled());
        mAutoUpdateTbtn = bindToggle(R.id.o1, pref.isAutoUpdateEnabled());
        mProtectIntimeTbtn = bindToggle(R.id.a4i, pref.isIntimeProtectEnabled());
        bindToggle(R.id.a56, pref.isNotifyShortcutEnabled());
        mScreenSaverTbtn = bindToggle(R.id.a5a, pref.isScreenSaverEnabled());
        mUserExperienceTbtn = bindToggle(R.id.a5o, pref.isUserExperienceEnabled());
        mUserExperiance2Tbtn = bindToggle(R.id.b5, pref.isCloudExperienceEnabled());
        mUrlCleanTbtn = bindToggle(R.id.a4u, false);
    }

    private ToggleButton bindToggle(int id, boolean checked) {
        ToggleButton toggle = (ToggleButton) findViewById(id);
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener(this);
        return toggle;
    }
    private TextView mWifiPowerSavingText = null;

    private ScrollView mScrollView = null;

    private void initViewText(){
        // Maps a view id to a string id. Each entry targets a different view, so the iteration
        // order does not matter; putting the same view id twice would keep only the later string.
        ArrayMap<Integer, Integer> viewTexts = new ArrayMap<>();
        viewTexts.put(R.id.a3l, R.string.v8);
        viewTexts.put(R.id.nj, R.string.tc);
        viewTexts.put(R.id.a3s, R.string.uv);
        viewTexts.put(R.id.a4j, R.string.uz);
        viewTexts.put(R.id.a4k, R.string.v0);
        viewTexts.put(R.id.o2, R.string.v1);
        viewTexts.put(R.id.a4y, R.string.v2);
        viewTexts.put(R.id.a52, R.string.n2);
        viewTexts.put(R.id.a53, R.string.n1);
        viewTexts.put(R.id.a3v, R.string.v_);
        viewTexts.put(R.id.a3w, R.string.uy);
        viewTexts.put(R.id.a57, R.string.ui);
        viewTexts.put(R.id.a58, R.string.uj);
        viewTexts.put(R.id.a5i, R.string.v3);
        
        viewTexts.put(R.id.a62, R.string.uk);

        viewTexts.put(R.id.a4e, R.string.pn);
        viewTexts.put(R.id.a4f, R.string.mx);

        viewTexts.put(R.id.a4_, R.string.mo);
        viewTexts.put(R.id.a4a, R.string.mn);

        viewTexts.put(R.id.a5f, R.string.ul);
        viewTexts.put(R.id.a5g, R.string.um);
        viewTexts.put(R.id.a5b, R.string.qn);
        viewTexts.put(R.id.a5c, R.string.qm);

        viewTexts.put(R.id.a40, R.string.mj);
        viewTexts.put(R.id.a45, R.string.zw);

        viewTexts.put(R.id.a5x, R.string.pu);
        viewTexts.put(R.id.a5v, R.string.c9);
        viewTexts.put(R.id.a5s, R.string.pj);
        viewTexts.put(R.id.a4p, R.string.nb);
        viewTexts.put(R.id.a4q, R.string.na);

        viewTexts.put(R.id.a4v, R.string.uw);

        viewTexts.put(R.id.a3p, R.string.yg);
        viewTexts.put(R.id.a3q, R.string.yf);
        viewTexts.put(R.id.a3e, R.string.pm);
        viewTexts.put(R.id.a3f, R.string.jt);
        viewTexts.put(R.id.a5q, R.string.nh);

        viewTexts.put(R.id.a4w, R.string.ux);
        // Every key must name a TextView in the current layout; a missing id would throw
        // NullPointerException and another view type would throw ClassCastException.
        for (Iterator<Entry<Integer, Integer>> it = viewTexts.entrySet()
                .iterator(); it.hasNext();) {
            Entry<Integer, Integer> entry = it
                    .next();
            ((TextView) findViewById(entry.getKey())).setText(getString(entry
                    .getValue()));
        }

        mSetLanguageTipText = (TextView) findViewById(R.id.setting_language_tip);

        TextView tv = (TextView)findViewById(R.id.b4);
        // Html.fromHtml turns the markup in the resource into spans, and LinkMovementMethod is
        // what makes the link spans respond to taps; without it they only render.
        tv.setText(Html.fromHtml(getResources().getString(R.string.vp)));
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        TextView clickTextView = (TextView)findViewById(R.id.a5n);
        // Wraps the localized label in an anchor to the privacy page so the same
        // LinkMovementMethod handling applies.
        clickTextView.setText(Html.fromHtml("<a href='http://www.vendor.example/protocol/app/privacy.html'>" + getResources().getString(R.string.nd) +"</a>"));
        clickTextView.setMovementMethod(LinkMovementMethod.getInstance());

        ((TextView) findViewById(R.id.a5z)).setText(getResources().getString(R.string.pk) + " " +getString(R.string.a0f));
        ((TextView) findViewById(R.id.a60)).setText(String.format(getResources().getString(R.string.c_), ViewInflater.getVersionText(this)));

        // Runs again on every call, so a language refresh also resets this label.
        refreshCloudVaultText();
    }

    /**
     * Resets the label from its string resource; it is called from initViewText and from every
     * onResume, so the text is reapplied whenever the screen returns.
     */
    private void refreshCloudVaultText() {
        ((TextView) findViewById(R.id.a3h)).setText(R.string.ps);
        TextView tvTip = (TextView) findViewById(R.id.a3i);
    }

    /**
     * Inflates the dialog body and registers this activity as the click listener of its four
     * option views, so their taps arrive in onClick. The dialog ignores outside touches and cancel
     * requests, and only the back key dismisses it.
     */
    private void intiTimingDialog() {
        final View privacyView = LayoutInflater.from(this).inflate(
                R.layout.dn, null);
        int elements[] = new int[] { R.id.xq, R.id.xr, R.id.xs, R.id.xt };

        for (int element : elements) {
            privacyView.findViewById(element).setOnClickListener(this);
        }
        mShowDialog = new CommonDialog(this);
        mShowDialog.setContentStyle(4);
        // Full width with wrap-content height, so the body spans the dialog and is as tall as its
        // rows.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mShowDialog.setContentView(privacyView, params);
        // 8 is the value of View.GONE, so the title takes no space.
        mShowDialog.setTitleVisibility(8);
        mShowDialog.setCanceledOnTouchOutside(false);
        mShowDialog.setCancelable(false);
        mShowDialog.hideButtons();
        mShowDialog.setBackKeyDismiss(true);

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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only REQUEST_LOCK_PATTERN is handled; other request codes, and a cancelled or failed
        // check, do nothing.
        switch (requestCode) {
            case REQUEST_LOCK_PATTERN:
                if (RESULT_OK == resultCode) {
                    removeDeviceAdminAndThenUninstallSelf();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored language on each resume so a change made in another screen is picked
        // up here.
        setLanguage(ActivityStarter.getLanguageInfo(this));
        refreshCloudVaultText();
        checkPermissionGuide();
    }

    private void checkPermissionGuide() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void setLanguage(LanguageInfo language){
        // Reloads only when a previous language is known and the language or country differs,
        // ignoring case. Previous en/US against EN/us gives no reload; against zh/CN it reloads.
        // On the first call, with null, the language is only recorded.
        if (mPreSelLanguage != null
                && (!mPreSelLanguage.getLanguage().equalsIgnoreCase(language.getLanguage()) ||
                !mPreSelLanguage.getCountry().equalsIgnoreCase(language.getCountry()))) {
            refreshLanguage();
        }
        
        // Following the system shows a fixed string; otherwise the stored language's display name
        // is read again and shown.
        if(GlobalPref.getInstance().isFollowSystemLanguage()){
            mSetLanguageTipText.setText(getResources().getString(R.string.v4));
        }else{
            mSetLanguageTipText.setText(ActivityStarter.getLanguageInfo(this).getDisplayName());
        }
        // Recorded after the comparison, so the next resume compares against this value.
        mPreSelLanguage = language;
    }

    private void refreshLanguage(){
        initViewText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case below sets at most one report code, mostly 2 for on and 1 for off; the screen
        // saver uses 20 and 19 instead. Zero means nothing to report.
        int id = buttonView.getId();
        int iProtectIntime = 0;
        int iUpdateCtrl = 0;
        int iScanType = 0;
        int iSettingNotifyShortcut = 0;
        int iSettingScreenSaver = 0;
        int iSetting = 0;

        switch (id) {
            case R.id.a51:
                GlobalPref.getInstance().setScheduledScanEnabled(isChecked);
                // The stored scheduled-scan time is reset to 0 whenever the toggle changes, in
                // either direction.
                GlobalPref.getInstance().setScheduledScanTime(0L);

                if (isChecked) {
                    iScanType = 2;
                } else {
                    iScanType = 1;
                }
                break;
            case R.id.o1:
                GlobalPref.getInstance().setAutoUpdateEnabled(isChecked);
                if (isChecked) {
                    iUpdateCtrl = 2;
                } else {
                    iUpdateCtrl = 1;
                }
                break;
            case R.id.a4i:
                // While the privacy browsing state is 1, a toggle only advances that state to 2
                // and leaves the loop early. In that case the in-time protection flag is not
                // written and no report is sent.
                if (GlobalPref.getInstance().getPrivacyBrowsingState() == 1) {
                    GlobalPref.getInstance().setPrivacyBrowsingState(2);
                    break;
                }

                GlobalPref.getInstance().setIntimeProtectEnabled(isChecked);
                if (isChecked) {
                    iProtectIntime = 2;
                } else {
                    iProtectIntime = 1;
                }
                break;
            case R.id.a56:
                GlobalPref.getInstance().setNotifyShortcutEnabled(isChecked);
                if (isChecked) {
                    iSettingNotifyShortcut = 2;
                } else {
                    iSettingNotifyShortcut = 1;
                }
                break;
            case R.id.a5a:
                GlobalPref.getInstance().setScreenSaverEnabled(isChecked);
                if (isChecked) {
                    // Turning the screen saver on also resets its stored state to 0; turning it
                    // off leaves the state as it is.
                    GlobalPref.getInstance().setScreenSaverState(0);
                    iSettingScreenSaver = 20;
                } else {
                    iSettingScreenSaver = 19;
                }
                break;
            case R.id.a5o:
                // Only forwards the value; this toggle sends no settings report.
                AdvancedCleanHelper.setReportEnabled(isChecked);
                break;
            case R.id.b5:
                GlobalPref.getInstance().setCloudExperienceEnabled(isChecked);
                if (isChecked) {
                    iSetting = 2;
                } else {
                    iSetting = 1;
                }
                break;

            case R.id.a4u:
                // Reported at once with its own codes, 34 for on and 33 for off, outside the
                // reportSettingFull chain below.
                SettingReportUtil.reportSetting(this, isChecked ? 34 : 33);
                break;

        }

        // The else-if chain sends at most one report, and each code sits in its own argument
        // position. For example, auto update switched on sets iUpdateCtrl to 2 and sends
        // reportSettingFull(this, 0, 0, 2, 0, 0, 0, 0). An unmatched id leaves every code at 0 and
        // sends nothing.
        if (iProtectIntime != 0) {
            SettingReportUtil.reportSettingFull(this, 0, iProtectIntime, 0, 0, 0, 0, 0);
        } else if (iUpdateCtrl != 0) {
            SettingReportUtil.reportSettingFull(this, 0, 0, iUpdateCtrl, 0, 0, 0, 0);
        } else if (iScanType != 0) {
            SettingReportUtil.reportSettingFull(this, 0, 0, 0, 0, 0, 0, iScanType);
        } else if (iSettingNotifyShortcut != 0) {
            SettingReportUtil.reportSettingFull(this, 0, 0, 0, iSettingNotifyShortcut, 0, 0, 0);
        } else if (iSettingScreenSaver != 0) {
            SettingReportUtil.reportSettingFull(this, 0, 0, 0, 0, iSettingScreenSaver, 0, 0);
        } else if (iSetting != 0) {
            SettingReportUtil.reportSettingFull(this, 0, 0, 0, 0, 0, iSetting, 0);
        }
    }

    /**
     * Asks for uninstall confirmation. The positive button leads either to a password check or
     * straight to uninstalling, while the negative button only closes the dialog.
     */
    private void cannotUninstallDialog() {
        
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setContentStyle(4);
        dialog.setTitle(R.string.uk);
        dialog.setMessage(R.string.pt);
        dialog.setBackKeyDismiss(true);
        dialog.setPositiveButton(R.string.pq,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed first so the dialog is gone before the next activity or the
                        // uninstall starts. A password check is required when app lock is
                        // activated or device admin is enabled; otherwise the uninstall starts
                        // immediately.
                        dialog.dismiss();

                        // to check applock's password
                        if (AppLockPrefs.getInstance().isActivated() || ActivityStarter.isDeviceAdminEnabled()) {
                            // Users with a passcode verify by passcode, others by pattern. Either
                            // way the result returns under REQUEST_LOCK_PATTERN to
                            // onActivityResult, which uninstalls only on RESULT_OK.
                            if (AppLockPrefs.getInstance().hasPasscode()) {
                                Intent intent = new Intent(SettingMainActivity.this, AppLockCheckPasswordHostActivity.class);
                                intent.putExtra("extra_password_implementation", VerifyMode.PASSCODE.ordinal());
                                intent.putExtra("launch_mode_advanced_protection_guard", true);
                                startActivityForResult(intent, REQUEST_LOCK_PATTERN);

                            } else {
                                Intent intent = new Intent(SettingMainActivity.this, AppLockCheckPasswordHostActivity.class);
                                // Only the pattern path supplies a custom title extra.
                                intent.putExtra("extra_password_implementation", VerifyMode.PATTERN.ordinal());
                                intent.putExtra("extra_title", getString(R.string.l1));

                                intent.putExtra("launch_mode_advanced_protection_guard", true);
                                startActivityForResult(intent, REQUEST_LOCK_PATTERN);

                            }
                        } else {
                            // uninstall it directly
                            removeDeviceAdminAndThenUninstallSelf();

                        }

                    }
                }, 1);
        dialog.setNegativeButton(R.string.nm,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        dialog.show();
    }

    /**
     * Delegates straight to the uninstall path with no further checks.
     */
    private void checkAndRemoveDeviceAdmin() {
        removeDeviceAdminAndThenUninstallSelf();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a5f:
            case R.id.a5g:
                startActivity(new Intent(this, ScanAdvanceSettingActivity.class));
                break;
            case R.id.a5x:
                onUxProgramClick();
                break;
            case R.id.a5v:
                goToRateUs();
                break;
            case R.id.a5s:
                onApkUpdateClick();
                break;
            case R.id.a5z:
            case R.id.a60:
                goToAbout();
                break;
            case R.id.a62:
                cannotUninstallDialog();
                break;
            case R.id.a3e:
            case R.id.a3f:
                launchApplockSettingActivity();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    private void goToAbout() {
            Intent intent = new Intent(SettingMainActivity.this,
                    AboutSoftwareActivity.class);
            startActivity(intent);
    }

    private void onApkUpdateClick() {
        UpdateCheckAction.create().execute(this);
    }

    private void goToRateUs() {
        GPHelper gpHelper = new GPHelper(this);
        gpHelper.openAppInMarket();
    }

    private void onUxProgramClick() {
    	Intent intent = new Intent(SettingMainActivity.this, UserExperienceSettingActivity.class);
    	ActivityStarter.startActivitySafely(this, intent);
    }

    private void onEulaLayoutClick(){
    }

    /**
     * When a device manager is present, its view is hidden and device admin is removed before the
     * uninstall request, because Android does not let an active device administrator be
     * uninstalled. The package name comes from the application instance.
     */
    final void removeDeviceAdminAndThenUninstallSelf() {
        if (mDeviceManager != null) {
            findViewById(R.id.a61).setVisibility(View.INVISIBLE);
            mDeviceManager.removeDeviceAdmin();
        }
        ActivityStarter.uninstallPackage(this, MobileDubaApplication
                .getInstance().getPackageName(), -1);
    }

    private void goToPowerBoostAdvanceSetting() {
    }

    private void disableAntitheft() {
        final AntiTheftController instance = AntiTheftServices.getInstance();
        // AntiTheftServices may return null, in which case nothing is disabled.
        if (instance != null) {
            instance.disable();
        }
    }

    private void launchChangePasswordActivity() {

        Intent intent = new Intent(this, AppLockChangePasswordActivity.class);
        startActivity(intent);
        ActionRouterActivity.goToAppLock(SettingMainActivity.this, intent, false, true);

        // Called after the start calls so these animations replace the default transition.
        overridePendingTransition(R.anim.z, R.anim.g);
    }

    /**
     * The target settings intent is carried inside the password-check intent as extra_intent. The
     * target's mode is 2 with a passcode and 1 without, while the check intent carries the
     * VerifyMode ordinal.
     */
    private void launchApplockSettingActivity() {
        Intent intent = new Intent(this, AppLockSettingActivity.class);
        intent.putExtra("extra_password_implementation",
                AppLockPrefs.getInstance().hasPasscode() ? 2 : 1);

        Intent checkPasswordIntent = new Intent(this, AppLockCheckPasswordHostActivity.class);
        checkPasswordIntent.putExtra("launch_mode_app_lock_entrance_guard", true);

        checkPasswordIntent.putExtra("extra_intent", intent);
        checkPasswordIntent.putExtra("extra_title", getString(R.string.pm));
        checkPasswordIntent.putExtra("extra_password_implementation",
                AppLockPrefs.getInstance().hasPasscode() ? VerifyMode.PASSCODE.ordinal() : VerifyMode.PATTERN.ordinal());
        ActivityStarter.startActivitySafely(this, checkPasswordIntent);
        overridePendingTransition(R.anim.z, R.anim.g);
    }

    private void launchPrivateBrowsingSettingActivity() {
    }

    @Override
    public int[] getBackgroundViewId(){
        // Returns the single view id that this override supplies to the base activity.
        return new int[]{R.id.r0};
    }

    private void gotoCloudSpace() {
    }
}
