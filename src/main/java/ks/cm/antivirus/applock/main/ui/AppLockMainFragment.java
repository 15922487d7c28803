/*
 * Main app-lock list screen. It loads the lock list, shows one permission banner and owns the
 * state that the small listener, runnable and handler classes in this package reach through their
 * host reference. Each onResume() starts a DataLoadingThread. UiHandler's MSG_APP_LIST then fills
 * appAdapter, stops the spinner, lets hideLoading() rebuild the banner and may open one promotion
 * dialog. Row taps go through AppItemClickListener into lockItem() or toggleItem(), which keep
 * lockedPkgs, pendingPkgs, the stored locked list and the lock service in step. Dialogs are held
 * in infoDialog or styledDialog, so the next dialog and onPause() can close them first.
 */
package ks.cm.antivirus.applock.main.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.launcher.ActivityLauncher;
import com.alterel.security.util.DimenUtils;
import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import java.text.NumberFormat;
import java.util.HashSet;

import ks.cm.antivirus.applock.theme.ui.AppLockThemeGridActivity;
import ks.cm.antivirus.applock.ui.AppLockSettingActivity;
import ks.cm.antivirus.applock.util.AppLockDeviceUtils;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.DeviceHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.applock.util.FloatingWindowHelper;
import ks.cm.antivirus.applock.util.IconFontSpan;
import ks.cm.antivirus.applock.util.ReportHelper;
import ks.cm.antivirus.applock.util.UsageStatsHelper;
import ks.cm.antivirus.applock.util.launcher.LockServiceRouteChecker;
import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.widget.AppLockWidgetProviderControl;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.common.utils.FeatureChecks;
import ks.cm.antivirus.common.utils.LayoutUtils;
import ks.cm.antivirus.common.utils.PermissionManager;
import ks.cm.antivirus.common.utils.PermissionPollListener;
import ks.cm.antivirus.feature.api.VaultController;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.LollipopReport;
import ks.cm.antivirus.report.AppLockPermissionEvent;
import ks.cm.antivirus.ui.StyledDialog;
import ks.cm.antivirus.vault.VaultManager;
import ks.cm.antivirus.vault.util.VaultConfig;
import ks.cm.antivirus.view.RadialGradientView;

public class AppLockMainFragment extends AppLockBaseFragment {
    /**
     * Values for permissionState. updateBanner() picks one, and StateClickListener maps it to the
     * banner's click action. PERMISSION_STATE_NULL means the banner is hidden.
     */
    static final int PERMISSION_STATE_ACCESSIBILITY_NOT_ENABLE = 0;
    static final int PERMISSION_STATE_DRAW_OVERLAY_NOT_ENABLE = 1;
    static final int PERMISSION_STATE_LOCK_LIST_GUIDE = 2;
    static final int PERMISSION_STATE_READ_PHONE_STATE = 3;
    static final int PERMISSION_STATE_NULL = -1;
    /**
     * Request code for the intruder selfie guide started from AppItemClickListener;
     * onActivityResult() only reacts to this code.
     */
    public static final int REQUEST_VERIFY_ACTIVITY = 1;

    /**
     * UiHandler passes permissionState != PERMISSION_STATE_NULL to setItems().
     * onRequestPermissionsResult() and PermissionCallbackImpl use it to choose the report source
     * byte.
     */
    int permissionState = PERMISSION_STATE_NULL;

    /**
     * View added to the root by ShowTipRunnable and removed by HideTipRunnable; it is null while
     * no tip is attached.
     */
    View tipView;

    /**
     * Message codes handled by UiHandler. MSG_FILTER carries the keyword in obj, and MSG_APP_LIST
     * carries an ArrayList for setItems().
     */
    static final int MSG_FILTER = 0;
    static final int MSG_APP_LIST = 1;

    /**
     * Parts of the guide dialog. They are set by showGuideDialog() and set back to null by
     * GuideDismissListener, so every reader must check for null.
     */
    AppLockListAdapter guideAdapter;
    View guideEmptyView;
    ListView guideList;

    ListView appList;
    AppLockListAdapter2 appAdapter;
    /**
     * Passed to setTopPackage() in initAppList(), so setKeyword() only takes effect when called
     * before onViewCreated().
     */
    private String keyword;

    /**
     * Written by PackageDialogConfirmListener with the dialog type (7 or 2) before it leaves for
     * notification settings. It is static, so all instances share it.
     */
    static int verifyType = 2;

    private boolean returnFromSettings = false;
    /**
     * May be null. Every use in this package checks it first, so navigation requests do nothing
     * until setNavigator() runs.
     */
    AppLockActivityListener navigator = null;
    /**
     * Last package returned by getSelectedPackage(). onResume() resets it, and toggleAppRow()
     * redraws the list only when it changes.
     */
    String lastSelectedPkg = "";

    /**
     * The single live toast. showToast() and onPause() cancel it before replacing or dropping it,
     * so toasts never queue up.
     */
    Toast toast = null;
    /**
     * Packages locked through lockItem(). After each change the set is joined with commas and
     * saved as the locked package list.
     */
    final HashSet<String> lockedPkgs = new HashSet<String>();
    /**
     * Packages switched on through toggleItem(). isLastAndSwitchedOn() adds both set sizes to
     * count how many are on.
     */
    final HashSet<String> pendingPkgs = new HashSet<String>();
    private boolean vaultEnabled = false;
    private TextView tipText;
    /**
     * When true, each MSG_APP_LIST scrolls the list to just above the first normal row; nothing
     * here resets it.
     */
    boolean scrollPending = false;
    /**
     * One-shot flag. UiHandler schedules ScrollToSelectedTask once and then clears it.
     */
    boolean scrollToTopPending = false;
    /**
     * Lets updateBanner() offer the phone state banner. setVerifyPending() sets it together with
     * scrollToTopPending.
     */
    private boolean phonePermissionPending = false;
    /**
     * Reset to true in onPause(). handleWidgetRestore opens its automatic dialog only while this is
     * true.
     */
    private boolean refreshAllowed = true;
    /**
     * The one CommonDialog this fragment keeps. Every dialog builder calls dismissDialog() first,
     * so a new dialog replaces the old one.
     */
    private CommonDialog infoDialog = null;
    /**
     * Non-null from showGuideDialog() until the next dismissDialog(). onRowClick() opens a guide
     * only while this is null.
     */
    private HidePrivateChatThread loadTask;
    private StyledDialog styledDialog = null;
    /**
     * Row whose change is waiting on the intro dialog. AppItemClickListener sets it, and
     * DialogDismissClickListener applies and clears it.
     */
    ListItem selectedItem = null;
    /**
     * Copy of shouldPromptUsageAccess() taken in each onResume(); toggleAppRow() uses it to decide
     * whether to show the usage prompt.
     */
    boolean hasNotifyAccess = false;
    /**
     * Makes updateBanner() send the phone banner show report only once per fragment instance.
     */
    private boolean firstPhonePrompt = true;
    /**
     * Code of the last request from reportPhonePermission(); onRequestPermissionsResult() ignores
     * any other code.
     */
    private int permissionRequestCode = 0;

    /**
     * Callbacks built once with this fragment as their host. They are wired in initAppList(),
     * setTitleLayout(), updateBanner(), showExtraToast() and the dialog builders.
     */
    private Refreshable refreshListener = new RefreshCallback(this);
    final Handler uiHandler = new UiHandler(this);
    private View.OnClickListener stateClickListener = new StateClickListener(this);
    private PermissionPollListener permissionCallback = new PermissionCallbackImpl(this);
    private final AdapterView.OnItemClickListener appItemClickListener = new AppItemClickListener(this);
    private PackageSelectionListener titleListener = new TitleLayoutListener(this);
    private View.OnClickListener menuClickListener = new MenuClickListener(this);
    private AdapterView.OnItemClickListener guideItemClickListener = new GuideItemClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.av,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLockReporter.reportAppLock(1, 17, 1);
        vaultEnabled = VaultConfig.isVaultAvailable();
        // isEntered() is false only until the first visit. Both checks must run before
        // setEntered(true), so that the account name fetch and the widget refresh happen on that
        // visit.
        if (!AppLockPrefs.getInstance().isEntered()) {
            AppLockHelper.getAccountName();
        }
        if (!AppLockPrefs.getInstance().isEntered()) {
            sendWidgetRefresh();
        }
        AppLockPrefs.getInstance().setEntered(true);
        LockServiceClient.syncLockState();
        // appAdapter must exist before onResume(), which reads getSelectedPackage() from it. It
        // also needs vaultEnabled, which is set above.
        initAppList();
        showLoading();
    }

    /**
     * Result of the intruder selfie guide started in AppItemClickListener. RESULT_OK turns the
     * feature on and confirms it, 101 only keeps the verify state, and any other code changes
     * nothing. The casts need getActivity() to return an AppLockActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_VERIFY_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    ((AppLockActivity)getActivity()).setRemainVerify();
                    AppLockPrefs.getInstance().setIntruderSelfie(true);
                    AppLockPrefs.getInstance().setIntruderSelfieConfirmed(true);
                    onVerifyDone();
                } else if (resultCode == 101) {
                    ((AppLockActivity)getActivity()).setRemainVerify();
                }
                break;
        }
    }

    /**
     * Debounces filtering. Each call drops any queued MSG_FILTER and queues a new one for 1 s
     * later, so typing "a" then "ab" within a second filters only for "ab".
     */
    public void scheduleFilter(String keyword) {
        uiHandler.removeMessages(MSG_FILTER);
        uiHandler.sendMessageDelayed(
                uiHandler.obtainMessage(MSG_FILTER, keyword),
                1000L);
    }

    /** 加载应用列表 */
    private void initAppList() {
        appList = (ListView) getView().findViewById(R.id.gn);
        ViewUtils.disableOverScroll(appList);
        appAdapter = new AppLockListAdapter2(getActivity(),
        		this.vaultEnabled);
        appAdapter.setListener(refreshListener);
        appAdapter.setTopPackage(keyword);
        appList.setAdapter(appAdapter);
        appList.setScrollContainer(false);
        appList.setFastScrollEnabled(false);
        // Scrapped rows are passed to AppRecyclerListener, and taps go to the shared
        // AppItemClickListener.
        appList.setRecyclerListener(new AppRecyclerListener(this));
        appList.setOnItemClickListener(appItemClickListener);
        ViewUtils.disableOverScroll(appList);
    }

    /**
     * Starts spinning the view with id c_ and hides the banner hl until hideLoading() runs from
     * UiHandler.
     */
    private void showLoading() {
        View parent = getView();
        View indicator = parent.findViewById(R.id.c_);
        Animation an = AnimationUtils.loadAnimation(getActivity(),
                R.anim.l);
        an.setInterpolator(new LinearInterpolator());
        indicator.startAnimation(an);
        indicator.setVisibility(View.VISIBLE);
        parent.findViewById(R.id.hl).setVisibility(View.GONE);
    }

    /**
     * Called on MSG_APP_LIST. It stops the spinner, shows hk and rebuilds the banner unless the
     * banner-hidden pref is set.
     */
    final void hideLoading() {
        View parent = getView();
        View indicator = parent.findViewById(R.id.c_);
        indicator.setAnimation(null);
        indicator.setVisibility(View.GONE);
        parent.findViewById(R.id.hk).setVisibility(View.VISIBLE);
        
        if( !AppLockPrefs.getInstance().isBannerHidden() ){
            updateBanner();
        }

    }

    public void setNavigator(AppLockActivityListener listener) {
        this.navigator = listener;
    }

    /** 更新权限引导内容 */
    private void updateBanner() {
        // Picks one banner by priority: the usage access prompt, then a still missing phone state
        // permission while phonePermissionPending is true, then the accessibility guide, then the
        // overlay guide. If none applies, hl is hidden. permissionState records the pick so
        // StateClickListener knows what a tap does.
        if (UsageStatsHelper.shouldPromptUsageAccess()) {
            permissionState = PERMISSION_STATE_LOCK_LIST_GUIDE;
            getView().findViewById(R.id.hl).setVisibility(
                    View.VISIBLE);
            getView()
            .findViewById(R.id.hl)
            .setOnClickListener(stateClickListener);
            TextView textView = (TextView) getView().findViewById(R.id.hu);
            if (textView != null) {
                // Text ax is used when usage access still has to be granted or the device is
                // restricted; otherwise ay.
                if (UsageStatsHelper.needsUsageAccessGrant() || !DeviceHelper.isNotRestricted()) {
                    textView.setText(R.string.ax);
                } else {
                    textView.setText(R.string.ay);
                }
            }
            getView().findViewById(R.id.hr).setVisibility(
                    View.VISIBLE);
            getView().findViewById(R.id.hm).setVisibility(
                    View.GONE);
            View listLayout = getView().findViewById(R.id.hv);
            RelativeLayout.LayoutParams listParams =
                    (RelativeLayout.LayoutParams) listLayout.getLayoutParams();
            // The first two branches show hr and place the list layout hv below it. The later two
            // show hm and hide hr.
            listParams.addRule(RelativeLayout.BELOW, R.id.hr);
            listLayout.setLayoutParams(listParams);
            LollipopReport item =
                    new LollipopReport(1, 3, 1);
            item.report();

        } else if (phonePermissionPending &&
                PermissionManager.getNotGrantedPermissions(getContext(), new String[] { Manifest.permission.READ_PHONE_STATE }).length != 0) {
            permissionState = PERMISSION_STATE_READ_PHONE_STATE;
            getView().findViewById(
                    R.id.hl).setVisibility(View.VISIBLE);
            getView()
            .findViewById(R.id.hl)
            .setOnClickListener(stateClickListener);
            TextView textView = (TextView) getView().findViewById(R.id.hu);
            textView.setText(R.string.s);
            getView().findViewById(R.id.hr).setVisibility(
                    View.VISIBLE);
            getView().findViewById(R.id.hm).setVisibility(
                    View.GONE);
            View listLayout = getView().findViewById(R.id.hv);
            RelativeLayout.LayoutParams listParams =
                    (RelativeLayout.LayoutParams) listLayout.getLayoutParams();
            listParams.addRule(RelativeLayout.BELOW, R.id.hr);
            listLayout.setLayoutParams(listParams);

            // firstPhonePrompt limits this show report to the first phone banner of this fragment.
            if (firstPhonePrompt) {
                String showCountPermission = PermissionManager.getPermissionShowCount(MobileDubaApplication
                        .getInstance(), Manifest.permission.READ_PHONE_STATE);
                AppLockPermissionEvent event = new AppLockPermissionEvent((byte) 2, showCountPermission,
                        (byte) 1, (byte) 1);
                event.send();
                firstPhonePrompt = false;
            }
        } else if (FeatureChecks.needsAccessibilityGuide()) {
             permissionState = PERMISSION_STATE_ACCESSIBILITY_NOT_ENABLE;
             getView()
                     .findViewById(R.id.hl)
                     .setVisibility(View.VISIBLE);
             getView()
                     .findViewById(R.id.hl)
                     .setOnClickListener(stateClickListener);
             getView().findViewById(R.id.hm).setVisibility(View.VISIBLE);
             getView().findViewById(R.id.hr).setVisibility(
                     View.GONE);

             TextView textView = (TextView) getView().findViewById(R.id.hp);
             textView.setText(R.string.im);

        } else if ((FloatingWindowHelper.shouldShowGuide()) &&
            (FeatureChecks.supportsOverlayGuide()) &&
            (AppLockPrefs.getInstance().shouldShowMiuiGuideBanner())) {
            permissionState = PERMISSION_STATE_DRAW_OVERLAY_NOT_ENABLE;
            getView()
            .findViewById(R.id.hl)
            .setVisibility(View.VISIBLE);
            getView().findViewById(R.id.hm).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.hr).setVisibility(
                    View.GONE);
            TextView textView = (TextView) getView().findViewById(R.id.hp);
            textView.setText(R.string.ip);
            getView()
            .findViewById(R.id.hl)
            .setOnClickListener(stateClickListener);

        } else {
            permissionState = PERMISSION_STATE_NULL;
            getView()
            .findViewById(R.id.hl)
            .setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The toast is cancelled, and refreshAllowed is set back to true so the next
        // handleWidgetRestore() may open its dialog again. Open dialogs and the tip text are
        // closed so none of them outlives the pause.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        this.refreshAllowed = true;
        dismissDialog();
        dismissStyledDialog();
        hideTipText();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read once here, so hasNotifyAccess keeps this resume's value until the next one.
        this.hasNotifyAccess = UsageStatsHelper.shouldPromptUsageAccess();

        // A new DataLoadingThread starts on each resume, so the data is loaded again after
        // returning from any settings screen.
        final DataLoadingThread loadTask = new DataLoadingThread(this);
        loadTask.start();

        // Set by openFloatingGuide() before leaving. The floating toast shows once on return and
        // the flag is cleared.
        if (returnFromSettings) {
            returnFromSettings = false;
            // 用户打开设置，返回APP
            FloatingWindowHelper.showFloatingToast(getActivity(), true);
        }

        lastSelectedPkg = appAdapter.getSelectedPackage();
        // PackageDialogConfirmListener sets isHidingEnabled() just before opening notification
        // settings. If access is still missing on return, a tip shows at 500 ms and is removed at
        // 3000 ms. If access was granted, the choice is confirmed when a hide list already exists;
        // otherwise the guide opens. The flag is cleared at the end, so this runs once per trip.
        if (NotificationUtils.isHidingEnabled())
        {
            if (!NotificationUtils.isNotificationListenerEnabled())
            {
                uiHandler.postDelayed(new ShowTipRunnable(this), 500L);
                uiHandler.postDelayed(new HideTipRunnable(this), 3000L);
            }
            else
            {
                if (!TextUtils.isEmpty(AppLockPrefs.getInstance().getMainHidePrivateChatAppList()))
                {
                    confirmEnableWithView(null);
                }
                else
                {
                    showGuideDialog(true);
                }
            }
        }
        NotificationUtils.setHidingEnabled(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Posted rather than run inline; SyncServiceRunnable stops the lock monitor or asks for a
        // lock check, depending on the stored list.
        uiHandler.post(new SyncServiceRunnable(this));
    }

    /**
     * Asks for READ_PHONE_STATE and reports each step with the same from byte: 2 from the banner,
     * 3 from a list row.
     */
    void reportPhonePermission(byte from) {
        String showCountPermission = PermissionManager.getPermissionShowCount(MobileDubaApplication
                .getInstance(), Manifest.permission.READ_PHONE_STATE);
        AppLockPermissionEvent permissionEvent
                = new AppLockPermissionEvent(from, showCountPermission, (byte) 1, (byte) 2);
        permissionEvent.send();
        String[] permission = PermissionManager.getNotGrantedPermissions(getContext(),
                new String[] {
                        Manifest.permission.READ_PHONE_STATE});
        // Kept so onRequestPermissionsResult() can tell this request's answer from others.
        permissionRequestCode = PermissionManager.getRequestCode(getActivity(), permission);
        int permissionStatus = PermissionManager.requestPermissions(getActivity(),
                permissionRequestCode,
                permission);
        // Status 1 only reports. Status 2 clears the phone guide flag and opens the permission
        // settings, where permissionCallback receives the polled result. Any other status changes
        // nothing.
        switch (permissionStatus) {
            case 1:
                permissionEvent = new AppLockPermissionEvent(from, showCountPermission, (byte) 2, (byte) 1);
                permissionEvent.send();
                break;
            case 2:
                GlobalPref.getInstance().setPhoneGuidePending(false);
                permissionEvent = new AppLockPermissionEvent(from, showCountPermission, (byte) 3, (byte) 1);
                permissionEvent.send();
                PermissionManager.openPermissionSettings(getActivity(),
                        0,
                        permissionCallback,
                        Manifest.permission.READ_PHONE_STATE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // An empty or null result array sends no report and does not call setRemainVerify().
            if (grantResults == null || grantResults.length <= 0) {
                return;
            }
            String showCountPermission = PermissionManager.getPermissionShowCount(MobileDubaApplication
                    .getInstance(), Manifest.permission.READ_PHONE_STATE);
            AppLockPermissionEvent permissionEvent;
            byte permResult = 0;
            // Only index 0 is read, because reportPhonePermission() asks for a single permission.
            // Granted maps to 2, anything else to 3.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permResult = 2;
            } else {
                permResult = 3;
            }
            // The source byte is 2 while the phone banner is shown and 3 otherwise, matching
            // PermissionCallbackImpl.
            if (permissionState == PERMISSION_STATE_READ_PHONE_STATE) {
                permissionEvent = new AppLockPermissionEvent((byte) 2,
                        showCountPermission,
                        (byte) 2,
                        permResult);
                permissionEvent.send();
            } else {
                permissionEvent = new AppLockPermissionEvent((byte) 3,
                        showCountPermission,
                        (byte) 2,
                        permResult);
                permissionEvent.send();
            }
            ((AppLockActivity)getActivity()).setRemainVerify();
        }
    }

    /**
     * returnFromSettings must be set before leaving so onResume() runs the return handling.
     */
    final void openFloatingGuide() {
        returnFromSettings = true;
        if (navigator != null) {
            navigator.requestRemainVerify();
        }
        AppLockPrefs.getInstance().dismissMiuiGuideBanner();
        FloatingWindowHelper.scheduleGuide(getActivity());
    }

    /**
     * Explicit broadcast to AppLockWidgetProviderControl with an empty action. It runs on the
     * first visit, on the widget tip row, and in lockItem() when the locked set goes from empty to
     * one or back to empty.
     */
    final void sendWidgetRefresh() {
        Intent intent = new Intent(getActivity(), AppLockWidgetProviderControl.class);
        intent.setAction("");
        getActivity().sendBroadcast(intent);
    }

    void showToast(String label) {
        // Any earlier toast is cancelled first, so a quick second toggle replaces the first
        // message instead of waiting behind it.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(MobileDubaApplication.getInstance(),
                label, Toast.LENGTH_SHORT);
        if (toast != null) {
            toast.show();
        }
    }

    final void onVerifyDone() {
    }

    /**
     * Flips item through the adapter and keeps pendingPkgs in step. For the pseudo packages ?wifi,
     * ?bluetooth and ?mobiledata it also stores the matching system lock flag and reports the
     * change. A null item is ignored.
     */
    void toggleItem(ListItem item) {
        if (item != null) {
            boolean newState = !item.isSelected();
            if( newState == false ) {
                pendingPkgs.remove(item.getPackageName());
            } else {
                pendingPkgs.add(item.getPackageName());
            }
            this.appAdapter.setItemChecked(item.getPackageName(), newState );

            // This branch and the ones below read item.isSelected() after setItemChecked(), so
            // they see whatever state the adapter left on the item.
            if( "?wifi".equals(item.getPackageName()) ) {
                AppLockPrefs.getInstance().setSyslockWifiLocked( item.isSelected() );
                ReportHelper.reportLockChange(item.isSelected(),
                        item.getPackageName(),
                        "0",
                        appAdapter.getReportSource());
            } else
                if( "?bluetooth".equals(item.getPackageName()) ) {
                    AppLockPrefs.getInstance().setSyslockBluetoothLocked( item.isSelected() );
                    ReportHelper.reportLockChange(item.isSelected(),
                            item.getPackageName(),
                            "0",
                            appAdapter.getReportSource());
                } else
                    if( "?mobiledata".equals(item.getPackageName()) ) {
                        AppLockPrefs.getInstance().setSyslockMobileDataLocked( item.isSelected() );
                        ReportHelper.reportLockChange(item.isSelected(),
                                item.getPackageName(),
                                "0",
                                appAdapter.getReportSource());
                    }
            if (item.isSelected()) {
                showToast(String.format(MobileDubaApplication
                        .getInstance()
                        .getString(R.string.hj),
                        item.getTitle()));
            } else {
                showToast(String.format(MobileDubaApplication
                        .getInstance()
                        .getString(R.string.hk),
                        item.getTitle()));
            }
            // Asks the lock service for a background check after every toggle.
            LockServiceClient.requestBackgroundCheck();
        }
    }

    /**
     * Flips a row's lock and applies it everywhere: adapter state, lockedPkgs, the lock service,
     * reports, the toast, the paired Google apps, notification hiding and the stored list. As in
     * toggleItem(), the branch below reads sel.isSelected() after setItemChecked().
     */
    void lockItem(ListItem sel) {
        boolean isLock = !sel.isSelected();
        this.appAdapter.setItemChecked(sel.getPackageName(), isLock);

        // Drops an empty entry so it cannot count toward the size checks below.
        lockedPkgs.remove("");
        if (sel.isSelected()) {
            // An empty set before the add means this is the first locked app, so the widget is
            // refreshed. Example: {} plus "a" refreshes, while {"a"} plus "b" does not.
            if (lockedPkgs.size() == 0) {
                sendWidgetRefresh();
            }
            lockedPkgs.add(sel.getPackageName());
            LockServiceClient.lockApps(sel.getPackageName());
            ReportHelper.reportLockEvent(sel.getPackageName(), true);
            ReportHelper.reportLockChange(sel.isSelected(),
                    sel.getPackageName(),
                    sel.getComponent() != null ?
                            sel.getComponent().getClassName() :
                            "0",
                    appAdapter.getReportSource());

            showToast(String.format(MobileDubaApplication
                    .getInstance()
                    .getString(R.string.hj),
                    sel.getTitle()));
            // Above KitKat the Google+ and Google Photos packages move together: locking either
            // one also locks and checks the other. Failures there are swallowed so the main lock
            // still stands.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
                if (sel.getPackageName().equals("com.google.android.apps.plus")) {
                    try {
                        lockedPkgs.add("com.google.android.apps.photos");
                        LockServiceClient.lockApps("com.google.android.apps.photos");
                        appAdapter.setItemChecked("com.google.android.apps.photos", true);
                    } catch (Exception e) {
                    }
                } else if (sel.getPackageName().equals("com.google.android.apps.photos")) {
                    try {
                        lockedPkgs.add("com.google.android.apps.plus");
                        LockServiceClient.lockApps("com.google.android.apps.plus");
                        appAdapter.setItemChecked("com.google.android.apps.plus", true);
                    } catch (Exception e) {
                    }
                }
            }
        } else {
        	lockedPkgs.remove(sel.getPackageName());
            // The set became empty after this removal, so the widget is refreshed for the last
            // unlock.
            if (lockedPkgs.size() == 0) {
                sendWidgetRefresh();
            }
        	LockServiceClient.unlockApps(sel.getPackageName());
            AppLockHelper.addLockedPackage(sel.getPackageName());
            ReportHelper.reportLockEvent(sel.getPackageName(), false);
            ReportHelper.reportLockChange(sel.isSelected(),
                    sel.getPackageName(),
                    sel.getComponent() != null ?
                            sel.getComponent().getClassName() :
                            "0",
                    appAdapter.getReportSource());

            showToast(String.format(MobileDubaApplication
                    .getInstance()
                    .getString(R.string.hk),
                    sel.getTitle()));
            // Mirror of the pairing above: unlocking either Google package also unlocks and
            // unchecks the other.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
                if (sel.getPackageName().equals("com.google.android.apps.plus")) {
                    try {
                        lockedPkgs.remove("com.google.android.apps.photos");
                        LockServiceClient.unlockApps("com.google.android.apps.photos");
                        appAdapter.setItemChecked("com.google.android.apps.photos", false);
                    } catch (Exception e) {
                    }
                } else if (sel.getPackageName().equals("com.google.android.apps.photos")) {
                    try {
                        lockedPkgs.remove("com.google.android.apps.plus");
                        LockServiceClient.unlockApps("com.google.android.apps.plus");
                        appAdapter.setItemChecked("com.google.android.apps.plus", false);
                    } catch (Exception e) {
                    }
                }
            }
        }


        // Only rows with count 0 update notification hiding and the special item.
        if( sel.getCount() == 0 )
        {
            onPackageToggled(sel.isSelected(), sel.getPackageName());
            notifyVerifyChange(sel.isSelected(), sel.getPackageName());
        }

        // Saved as a comma-joined string. HashSet order is unspecified, so {"a","b"} may be saved
        // as "b,a". SyncServiceRunnable reads this list on stop.
        String pkgs = TextUtils.join(",", lockedPkgs.toArray());
        AppLockPrefs.getInstance().setLockedPackageList(pkgs);
        this.appAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        // Back first leaves search mode and returns true. Otherwise it asks navigator to finish or
        // return and still returns false. Other keys return false. event is never read, which is
        // why MenuClickListener can pass null.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final AppLockTitleLayout searchBox = this.titleLayout;
            if (searchBox != null && searchBox.isSearching()) {
                searchBox.setMode(0);
                handled = true;
            } else {
                if (navigator != null) {
                    navigator.finishOrReturnToScan();
                }
            }
        }
        return handled;
    }

    @Override
    public void setTitleLayout(AppLockTitleLayout titleLayout) {
        // super must run first, because the listeners are attached to the titleLayout it stores.
        super.setTitleLayout(titleLayout);
        if (this.titleLayout != null) {
            this.titleLayout.setMenuClickListener(menuClickListener);
            this.titleLayout.setTitleLayoutListener(titleListener);
        }
    }

    final void openThemes() {
        if (navigator != null) {
            Intent intent = AppLockThemeGridActivity.createIntentForSettingsEntry(getActivity());
            navigator.launchIntent(intent);
        }
    }

    final void openSettings() {
        Intent intent = new Intent(getActivity(),
                AppLockSettingActivity.class);
        if (navigator != null) {
            navigator.launchIntent(intent);
        }
    }

    public void setScrollPending(boolean scroll) {
        this.scrollPending = scroll;
    }


    /**
     * One flag drives both the one-shot scroll and the phone permission banner.
     */
    public void setVerifyPending(boolean verify) {
        this.scrollToTopPending = verify;
        this.phonePermissionPending = verify;
    }

    public void setRefreshAllowed(boolean allowed) {
        this.refreshAllowed = allowed;
    }

    final void dismissDialog() {
        // Clearing loadTask here lets onRowClick() open a guide again.
        loadTask = null;
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
            infoDialog = null;
        }
    }

    final void dismissStyledDialog() {
        if (styledDialog != null && styledDialog.isShowing()) {
            styledDialog.dismiss();
            styledDialog = null;
        }
    }

    /**
     * If com.android.settings is in the locked list, the lock service skips it once so the usage
     * settings opened here are not locked. The route checker gets page through activityPage, then
     * openUsageSettings() gets lastPage. Callers pass (2, 3) from openFirstPage() and (8, 9) from
     * VaultAdClickListener.
     */
    void openPage(int lastPage, int page) {
        if (AppLockPrefs.getInstance().getLockedPackageList().contains(
                "com.android.settings")) {
            LockServiceClient.ignorePackageOnce(
                    "com.android.settings");
        }
        Intent selfCheckIntent = new Intent();
        selfCheckIntent.putExtra("activityPage", page);
        LockServiceRouteChecker.launch(PageIntentHandler.class,
                selfCheckIntent);
        UsageStatsHelper.openUsageSettings(getActivity(), lastPage, false);
    }

    final void openFirstPage() {
        LollipopReport item =
                new LollipopReport(2, 3, 1);
        item.report();
        openPage(2, 3);
    }

    void onRowClick(
            AdapterView<?> parent, View view,
            int position, long id) {
		NotificationUtils.reportEvent(2, 1);
		// With the feature on, a tap opens the guide unless one is already loading. With the
		// feature off and no listener access, a package dialog opens for the selected package.
		// With access, handleTap() decides.
		if (NotificationUtils.isNotificationFeatureEnabled()) {
            if (loadTask == null) {
                showGuideDialog(false);
            }
	    } else {
            if (!NotificationUtils.isNotificationListenerEnabled())
            {
                String selectPkg = appAdapter.getSelectedPackage();
                if (!TextUtils.isEmpty(selectPkg))
                {
                    // Type 7 is used while no hide list is saved, 2 once one exists. No dialog
                    // opens when no package is selected.
                    showPackageDialog(view, selectPkg,
                            TextUtils.isEmpty(AppLockPrefs.getInstance().getMainHidePrivateChatAppList()) ?
                                    7 :
                                    2);
                }
            }
            else
            {
                handleTap(view);
		    }
        }
    }

    void handleTap(View view)
    {
        // Used once notification access exists: with no saved hide list the guide opens (resetView
        // true); otherwise the choice is confirmed at once.
        if (TextUtils.isEmpty(AppLockPrefs.getInstance().getMainHidePrivateChatAppList()))
        {
            showGuideDialog(true);
        }
        else
        {
            confirmEnableWithView(view);
        }
    }

    /**
     * view may be null, as it is from onResume() and GuideEnableClickListener; then only the prefs,
     * list and toast change.
     */
    void confirmEnableWithView(View view)
    {
        NotificationUtils.reportEvent(2, 1);
        if (view != null) {
            updateItemState(view, true);
        }
        appAdapter.notifyDataSetChanged();
        AppLockPrefs.getInstance()
                .setNotiAcceStatus(true);
        showToast(getString(R.string.ix));
    }

    /**
     * True when exactly one package is on across both sets and item is on, so switching it off
     * would leave none. Example: lockedPkgs {"a"}, pendingPkgs {}, and "a" selected gives 0 + 1 ==
     * 1, so it returns true and callers show openAppLockIntro() instead of toggling.
     */
    boolean isLastAndSwitchedOn(ListItem item) {
        return pendingPkgs.size() + lockedPkgs.size() == 1 && item.isSelected();
    }

    /**
     * Warns before the last app is switched off. The negative button (DialogDismissClickListener)
     * applies the change to selectedItem, while the positive button (DialogCancelClickListener)
     * only closes the dialog. DialogShowListener animates the view tx once the dialog shows.
     */
    final void openAppLockIntro() {
        dismissDialog();
        FragmentActivity activity = getActivity();
        infoDialog = new CommonDialog(activity);
        View introView = LayoutInflater.from(activity)
                .inflate(R.layout.cq, null);
        ((RadialGradientView) introView.findViewById(R.id.d5)).setColors(-6584967, -9021618);
        ((TextView) introView.findViewById(R.id.bc)).setText(R.string.lt);
        infoDialog.setContentView(introView);
        infoDialog.setStyle(4);
        infoDialog.setTitle(R.string.lv);
        infoDialog.setNegativeButton(R.string.lw,
                new DialogDismissClickListener(this));
        infoDialog.setPositiveButton(R.string.lu,
                new DialogCancelClickListener(this), 1);
        infoDialog.setOnShowListener(new DialogShowListener(this, introView));
        infoDialog.show();
        AppLockReporter.reportAppLock(1, 48, 1);
    }

    /**
     * view and resetView go to DialogDisableClickListener and only take effect if the user
     * confirms. The negative button only closes the dialog and reports.
     */
    void showDisableDialog(View view, final boolean resetView) {
        dismissDialog();
        NotificationUtils.reportEvent(1, 3);
        // Show disable confirmation dialog
        infoDialog = new CommonDialog(getActivity());
        infoDialog.setStyle(4);
        infoDialog.setTitle(R.string.is);
        infoDialog.setMessage(R.string.ir);
        infoDialog.setNegativeButton(
                R.string.nm,
                new DialogSettingsClickListener(this),
                0);
        infoDialog.setPositiveButton(R.string.gt,
                new DialogDisableClickListener(this, view, resetView),
                2);
        infoDialog.show();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Shows the activity intent's extra_toast_text, if any, in the ViewStub hw. The text is used
     * as a format string filled with the app name a83, and an icon span covers one character
     * before the name through its end. ViewStub.inflate() removes the stub from the layout, so a
     * later call finds null and skips.
     */
    final void showExtraToast() {
        Intent intent = getActivity().getIntent();

        if (intent != null) {
            CharSequence s = intent
                    .getStringExtra("extra_toast_text");

            if (!TextUtils.isEmpty(s)) {
                ViewStub extraToast = (ViewStub) getView().findViewById(
                        R.id.hw);

                if (extraToast != null) {
                    final String appName = getString(R.string.a83);
                    // Example: "Locked by %s" with name "X" gives "Locked by X" with start 10, so
                    // the span runs from 9 to 11.
                    String str = String.format(s.toString(), appName);
                    int start = str.indexOf(appName);

                    if (start >= 0) {
                        final int end = start + appName.length() - 1;
                        SpannableString spannable = new SpannableString(str);
                        int fontColor = getResources().getColor(
                                R.color.i3);
                        spannable.setSpan(
                                new IconFontSpan(getActivity(), start - 1, end, appName,
                                        fontColor, ViewUtils.dpToPx(
                                                getActivity(), 16f)),
                                start - 1,
                                start + appName.length(),
                                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        s = spannable;
                    }

                    View extraToastView = extraToast.inflate();
                    tipText = (TextView) extraToastView
                            .findViewById(R.id.a64);
                    tipText.setText(s);
                    tipText.setOnClickListener(stateClickListener);
                }
            }
        }
    }

    final void hideTipText() {
        // Only hides; the view stays in the layout, so the text can be shown again without a new
        // inflate.
        if (tipText != null && tipText.getVisibility() == View.VISIBLE) {
            tipText.setVisibility(View.GONE);
        }
    }

    /**
     * When a package is switched off, it leaves the hidden set and the status pref drops if the
     * hide list is now empty. When switched on, it is added only if isNotificationIgnored()
     * reports it.
     */
    private void onPackageToggled(boolean selected, String packageName)
    {
        if (!selected)
        {
            NotificationUtils.removeHiddenPackage(packageName);
            clearSearchIfEmpty();
        }
        else
        {
            if (NotificationUtils.isNotificationIgnored(packageName))
            {
                NotificationUtils.addHiddenPackage(packageName);
            }
        }
    }

    final void clearSearchIfEmpty() {
        // Same rule as GuideDismissClickListener: with no saved hide list, the notification status
        // pref is switched off.
        if (TextUtils.isEmpty(AppLockPrefs.getInstance().getMainHidePrivateChatAppList())) {
            AppLockPrefs.getInstance().setNotiAcceStatus(false);
        }
    }

    final void showGuideAnimation() {
        // Returns early because GuideDismissListener sets guideEmptyView to null once the guide
        // dialog closes.
        if (guideEmptyView == null) {
            return;
        }

        Animation an = AnimationUtils.loadAnimation(getActivity(),
                R.anim.l);
        an.setInterpolator(new LinearInterpolator());
        guideEmptyView.startAnimation(an);
        guideEmptyView.setVisibility(View.VISIBLE);
    }

    final void hideGuideAnimation() {
        if (guideEmptyView == null) {
            return;
        }

        guideEmptyView.setAnimation(null);
        guideEmptyView.setVisibility(View.GONE);
    }

    /**
     * Starts HidePrivateChatThread and builds a fresh guide list on the application context, with
     * the loading animation running in guideEmptyView. loadTask stays set until dismissDialog().
     * resetView goes to GuideEnableClickListener, and GuideDismissListener clears the guide fields
     * on close.
     */
    void showGuideDialog(boolean resetView)
    {
        dismissDialog();
        NotificationUtils.reportEvent(1, 8);
        // dismissDialog() has just cleared loadTask, so a new thread starts on every call.
        if (loadTask == null)
        {
            loadTask = new
                    HidePrivateChatThread(this);
            loadTask.start();
        }

        // Show filter guide dialog
        infoDialog = new CommonDialog(getActivity());
        infoDialog.setTheme(1);
        View guideView =
                LayoutInflater.from(getActivity())
                        .inflate(R.layout.cp, null);
        guideList = (ListView) guideView.findViewById(R.id.ts);
        guideEmptyView = guideView.findViewById(R.id.tt);
        guideAdapter =
                new AppLockListAdapter(MobileDubaApplication.getInstance());
        guideList.setAdapter(guideAdapter);
        guideList.setRecyclerListener(
                new GuideRecyclerListener(this));
        guideList.setOnItemClickListener(guideItemClickListener);
        ViewUtils.disableOverScroll(guideList);

        showGuideAnimation();

        infoDialog.setContentView(guideView);
        infoDialog.setStyle(4);
        infoDialog.setTitle(R.string.hv);
        infoDialog.setMessage((CharSequence) getString(R.string.hs));
        infoDialog.setNegativeButton(
                R.string.nm,
                new GuideDismissClickListener(this));
        infoDialog.setPositiveButton(
                R.string.n0,
                new GuideEnableClickListener(this, resetView),
                1);
        infoDialog.setOnDismissListener(new GuideDismissListener(this));
        infoDialog.show();
    }

    /**
     * type feeds the report, the confirm listener (which stores it in verifyType) and the report
     * sent by the retry listener. view may be null and is only used to update that row after
     * confirmation.
     */
    void showPackageDialog(View view, String pkg, final int type)
    {
        dismissDialog();
        NotificationUtils.reportEvent(1, type);
        // Show dialog ask for Notification Access permission
        infoDialog = new CommonDialog(getActivity());
        infoDialog.setStyle(4);
        infoDialog.setTitle(R.string.hv);
        infoDialog.setMessage((CharSequence) getActivity().
                getString(R.string.iv));
        infoDialog.setContentView(buildPackageDialogView(pkg));
        infoDialog.setButtonStyle(3);
        infoDialog.setPositiveButton(
                R.string.jo,
                new PackageDialogConfirmListener(this, type, view),
                1);
        infoDialog.setNegativeButton(
                R.string.nm,
                new DialogRetryClickListener(this, type));
        infoDialog.show();
    }

    /**
     * Builds a sample row for packageName with its label and icon, a counter layout from
     * LayoutUtils, 40 dp and 26 dp fixed sizes, and text iu formatted with 1.
     */
    private View buildPackageDialogView(String packageName) {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.cs, null);
        Drawable icon = AppLockHelper.getPackageIcon(packageName);
        ImageView iconView = (ImageView) view.findViewById(R.id.tz);
        iconView.setImageResource(R.drawable.f2);
        String appName = AppLockHelper.getAppLabel(packageName);
        TextView textView = (TextView) view.findViewById(R.id.u0);
        textView.setText(appName);

        ViewStub mCounterViewStub = (ViewStub) view
                .findViewById(R.id.u2);
        mCounterViewStub.setLayoutResource(LayoutUtils.getCounterLayout());
        mCounterViewStub.inflate();

        LinearLayout root = (LinearLayout)view.findViewById(R.id.dg);
        root.setBackgroundColor(getActivity().getResources().getColor(R.color.e));
        View em = view.findViewById(R.id.ax);
        em.getLayoutParams().width = em.getLayoutParams().height = DimenUtils.dpToPx(40);
        view.findViewById(R.id.v3).setVisibility(View.GONE);
        ImageView appIcon = (ImageView) view.findViewById(R.id.uw);
        appIcon.getLayoutParams().width = appIcon.getLayoutParams().height = DimenUtils.dpToPx(26);
        appIcon.setImageDrawable(icon);
        TextView appTitle = (TextView)view.findViewById(R.id.bq);
        appTitle.setText(appName);
        appTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        TextView desTitle = (TextView)view.findViewById(R.id.uy);
        desTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        desTitle.setTextColor(Color.parseColor("#7f7f7f"));
        final CharSequence mockString = getActivity()
                .getString(
                        R.string.iu,
                        1);
        final SpannableString spanString = new SpannableString(mockString);
        final String strCount = NumberFormat.getInstance().format(1);
        // The digit is located by formatting 1 with the default NumberFormat. The span covers one
        // character, enlarged 1.1× and coloured ac. If the digit is not found, start is -1 and the
        // text stays plain.
        int start = mockString.toString().indexOf(strCount);
        int end = start + 1;
        if( start >= 0 ) {
            spanString.setSpan(
                    new RelativeSizeSpan(1.1f),
                    start,
                    end,
                    0);
            spanString.setSpan(
                new ForegroundColorSpan( getActivity().getResources().getColor(R.color.ac) ),
                start,
                end,
                    0);
        }
        desTitle.setText(spanString);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)desTitle.getLayoutParams();
        params.setMargins(0,0,0,0);
        desTitle.setLayoutParams(params);

        return view;
    }

    void updateItemState(View view, boolean boolIsInSetting) {
    	// Row state uses the view with id is, while the list taps in AppItemClickListener use mz.
    	this.appAdapter.setToggleState((TextView) view.findViewById(R.id.is), boolIsInSetting);
    }

    private void notifyVerifyChange(boolean val, String packageName) {
        // The special item is only updated when notification hiding is supported.
        if (!NotificationUtils.isSupported())
        {
            return;
        }
        appAdapter.updateSpecialItem(val, packageName);
    }

    /**
     * Evaluation order matters. showAppLockTip() and handleWidgetRestore() each open a dialog when
     * they return true, and the && stops at the first one that does. So after a list load at most
     * one of the tip dialog, the package dialog or the vault promotion appears, and nothing shows
     * while the promotion pref is off.
     */
    final void maybeShowVaultAd() {
        if (GlobalPref.getInstance().isVaultPromotionEnabled() && !showAppLockTip() && !handleWidgetRestore()) {

            VaultController vc = VaultManager.getController();
            if (vc != null) {
                vc.showPromotion( this.getActivity() );
            }
        }
    }

    /**
     * Shows the tip dialog only when the usage prompt applies and either access must still be
     * granted or the device is restricted. Back on it finishes the activity through
     * DialogBackKeyListener.
     */
    private boolean showAppLockTip() {
        if (UsageStatsHelper
                .shouldPromptUsageAccess()) {
            if (UsageStatsHelper.needsUsageAccessGrant() ||
                    !DeviceHelper.isNotRestricted()) {
                dismissStyledDialog();
                LollipopReport item = new LollipopReport(1, 9, 1);
                item.report();
                Resources resources = getActivity().getResources();
                styledDialog = new StyledDialog(getActivity());
                styledDialog
                        .setSeverity(2);
                styledDialog
                        .setHeaderColors(resources
                                .getColor(R.color.c4),
                                resources
                                        .getColor(R.color.c6));
                styledDialog.enableHeader();
                styledDialog.setTitle(R.string.b0);
                styledDialog.setTitleColorRes(R.color.h2);
                styledDialog.setMessage(resources
                        .getString(R.string.az));
                styledDialog
                        .setButtonStyle(8);
                styledDialog.setPositiveButton(
                        R.string.h1,
                        new VaultAdClickListener(this),
                        1);
                styledDialog.setOnKeyListener(new DialogBackKeyListener(this));
                styledDialog.show();
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the package dialog for the first matching selected app only while refreshAllowed and
     * the auto-show pref are both true. The pref is cleared before showing, so the dialog opens
     * once.
     */
    private boolean handleWidgetRestore() {
        if (NotificationUtils.isSupported() &&
                !NotificationUtils.isNotificationFeatureEnabled())
        {
            String appName = appAdapter.getFirstSelectedMatch();
            if (!TextUtils.isEmpty(appName))
            {
                if (refreshAllowed && AppLockPrefs
                        .getInstance()
                        .shouldAutoShowNotiAcceDialog()) {
                    AppLockPrefs.getInstance()
                            .setAutoShowNotiAcceDialog(false);
                    showPackageDialog(
                            null,
                            appName,
                            TextUtils.isEmpty(AppLockPrefs.getInstance().getMainHidePrivateChatAppList())
                                    ? 7
                                    : 2);
                    return true;
                }
            }
        }
        return false;
    }

    /** 打开应用锁 **/
    static void openAppLock() {
        // Marks the phone guide as pending, then starts AppLockActivity from the application
        // context. FLAG_ACTIVITY_NEW_TASK is required when starting from a non-activity context,
        // and CLEAR_TOP reuses an existing instance's task stack.
        GlobalPref.getInstance()
                .setPhoneGuidePending(true);
        Intent i = new Intent(MobileDubaApplication
                .getInstance(), AppLockActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.startActivitySafely(
                MobileDubaApplication.getInstance(),
                i);
    }
}
