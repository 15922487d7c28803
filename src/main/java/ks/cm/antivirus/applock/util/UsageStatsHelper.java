/*
 * Decides whether this app can read usage statistics on Lollipop and later, prompts the user to
 * grant that access, and detects devices needing other handling. The prompt path runs
 * sendUsageNotifyOnMain, then sendUsageNotify, then showAppListDialog. That starts a
 * LoadAppItemsTask, which calls buildLockItemList, and builds a CommonDialog from the result. The
 * dialog's positive button hands UsageSettingsReturnListener to LockServiceRouteChecker and opens
 * usage-access settings. Static fields cache lookups across calls (usageSettingsState,
 * usageModeState, usageAccessCached), hold the open dialog, and pass sourceId to
 * UsageSettingsReturnListener.
 */
package ks.cm.antivirus.applock.util;

import android.app.PendingIntent;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.security.alarm.AlarmService;
import com.alterel.security.util.DeviceUtils;
import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import ks.cm.antivirus.applock.config.AppLockConfig;
import ks.cm.antivirus.applock.util.launcher.LockServiceRouteChecker;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.main.RuntimeCheck;
import ks.cm.antivirus.notification.NotificationHelper;
import ks.cm.antivirus.report.LollipopReport;
import ks.cm.antivirus.ui.ListDialog;
import ks.cm.antivirus.utils.DeviceUtils2;

public class UsageStatsHelper {
    private static ListDialog listDialog = null;
    /**
     * Dialog built by showAppListDialog; dismissListDialog closes and clears it.
     */
    static CommonDialog noticeDialog;

    /**
     * Report source of the last prompt: showAppListDialog overwrites it and
     * UsageSettingsReturnListener reads it. It stays 12 until a prompt has been shown.
     */
    static int sourceId = 12;

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * True only on Lollipop and later, with app lock activated, and when the usage-access settings
     * screen resolves. Whether access is actually granted is not checked here.
     */
    public static boolean isUsageFeatureEnabled() {
        boolean result = false;
        if (isLollipopOrLater()) {
            boolean activated = AppLockPrefs.getInstance().isActivated();
            if (activated) {
                result = isUsageSettingsAvailable(MobileDubaApplication.getInstance());
            }
        }
        return result;
    }

    /**
     * Like isUsageFeatureEnabled, but without the activation requirement.
     */
    public static boolean isUsageAccessSupported() {
        boolean result = false;
        if (isLollipopOrLater()) {
            result = isUsageSettingsAvailable(MobileDubaApplication.getInstance());
        }
        return result;
    }

    /**
     * True when a settings screen exists but access or stats are missing; sendUsageNotify prompts
     * only in this state.
     */
    public static boolean needsUsageAccessGrant() {
        return isUsageAccessSupported() && !hasFullUsageAccess();
    }

    private static boolean hasLockItems() {
        boolean result = false;
        String packageList = AppLockPrefs.getInstance().getLockedPackageList();
        List<String> locksList = null;
        // The empty check matters because splitting an empty string yields one empty element,
        // which would count as a locked item.
        if (!TextUtils.isEmpty(packageList)) {
            locksList = Arrays.asList(packageList.split(","));
        }
        // Locked Wi-Fi, Bluetooth or mobile-data toggles count even when no packages are locked.
        if ((locksList != null && locksList.size() > 0) || AppLockPrefs.getInstance().isSyslockWifiLocked()
                || AppLockPrefs.getInstance().isSyslockBluetoothLocked()
                || AppLockPrefs.getInstance().isSyslockMobileDataLocked()) {
            result = true;
        }
        return result;
    }

    /**
     * @param bootComplete 启动通知
     * @param screenOn 点亮屏幕
     */
    public static void sendUsageNotify(final boolean bootComplete, final boolean screenOn) {
        if (needsUsageAccessGrant()) {
            boolean hasLockItems = hasLockItems();
            if (hasLockItems) {
                // tiems drives the gates below. At 0 it waits for a boot call, at 1 and 2 it
                // passes on any trigger, at 3 it waits for a screen-on call, and at 4 or more it
                // returns at once.
                int tiems = AppLockPrefs.getInstance().getTotalUpgradeNotiTimes();
                // 若未曾提示，则需开机后才有提示。
                if (tiems == 0 && !bootComplete) {
                    return;
                }
                // 若已提示3次，则需点亮屏幕后才提示。
                if (tiems == 3 && !screenOn) {
                    return;
                }
                // 提示超过3次后，不再提示
                if (tiems > 3) {
                    return;
                }
                if (!AppLockPrefs.getInstance().isActivated() && !hasLockItems) {
                    return;
                }
                // isSupportedDevice only checks that the process list shows this app alone.
                if(!isSupportedDevice()) {
                    return;
                }
                // DeviceUtils2.isSupported(1) selects the dialog path. The dialog opens on a boot
                // call, or on a screen-on call while the isUpgradeNotiShownOnScreenOff flag is
                // set. A screen-on call first cancels notification 7001 and clears that flag, so
                // it fires only once per flag.
                if(DeviceUtils2.isSupported(1)) {
                    if((screenOn && AppLockPrefs.getInstance().isUpgradeNotiShownOnScreenOff()) || bootComplete) {
                        if(screenOn) {
                            NotificationHelper.getInstance().cancelNotification(7001);
                            AppLockPrefs.getInstance().setUpgradeNotiShownOnScreenOff(false);
                        }
                        if(bootComplete) {
                            AppLockPrefs.getInstance().markUpgradeBootCompleteNoti();
                        }
                        showAppListDialog(22, 9);
                    }
                } else if(!screenOn && !bootComplete) {
                    new Thread("AppLockUseageStats:SendNotify") {
                        @Override
                        public void run() {
                        }
                    }.start();
                }
                // The counter advances only on boot or non-screen-on calls, after scheduling an
                // alarm one day out. With tiems 0 and bootComplete it stores 1. A screen-on call
                // at tiems 3 can show the dialog but leaves the count at 3.
                if (bootComplete || !screenOn) {
                    scheduleUpgradeNotice(1);
                    AppLockPrefs.getInstance().setTotalUpgradeNotiTimes(
                            AppLockPrefs.getInstance().getTotalUpgradeNotiTimes() + 1);
                }
            }
        }
    }

    /**
     * @param bootComplete 启动通知
     * @param screenOn 点亮屏幕
     */
    public static void sendUsageNotifyOnMain(final boolean bootComplete, final boolean screenOn) {
        // Does nothing unless AppLockHelper.needsSetup() returns true.
        if (!AppLockHelper.needsSetup()) {
            return;
        }

        // Off the main thread the call is posted to the main looper, because the dialog and the
        // AsyncTask it starts are created on this path.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendUsageNotify(bootComplete, screenOn);
                }
            });
        } else {
            sendUsageNotify(bootComplete, screenOn);
        }
    }

    public static boolean shouldPromptUsageAccess() {
        return isUsageFeatureEnabled() && !hasFullUsageAccess();
    }

    public static boolean hasUsageAccess(Context ctx) {
        boolean store = false;
        if (isLollipopOrLater()) {
            // Models in the legacy list, or ones switched by forceLegacyUsageMode, probe by
            // querying stats instead of asking AppOpsManager.
            if (useLegacyUsageMode()) {
                boolean granted = false;
                try {
                    final long now = System.currentTimeMillis();
                    // since is now minus uptimeMillis, a start point no earlier than the last
                    // boot.
                    final long since = now - SystemClock.uptimeMillis();
                    UsageStatsManager usm = (UsageStatsManager) ctx.getSystemService(Context.USAGE_STATS_SERVICE);
                    List<UsageStats> queryUsageStats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, since, now);
                    // Any non-null result counts as granted unless it is the shared
                    // Collections.EMPTY_LIST instance, compared by reference.
                    if (queryUsageStats != null && queryUsageStats != Collections.EMPTY_LIST) {
                        granted = true;
                    }
                    if (granted) {
                        usageAccessCached = true;
                    }
                    // If an earlier call succeeded but the window since boot returned nothing, a
                    // yearly query from 1970 to 2100 retries, so a quiet period is not read as a
                    // revoked grant. A failed retry clears the cache.
                    if (!granted && usageAccessCached) {
                        GregorianCalendar calSince = new GregorianCalendar(1970, 1, 1);
                        GregorianCalendar calNow = new GregorianCalendar(2100, 1, 1);
                        queryUsageStats = usm.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY,
                                calSince.getTimeInMillis(), calNow.getTimeInMillis());
                        granted = queryUsageStats != null && queryUsageStats != Collections.EMPTY_LIST;
                        if (!granted) {
                            usageAccessCached = false;
                        }
                    }
                } catch (Exception ignore) {
                }
                // A query exception leaves granted false.
                store = granted;
            } else {
                // The get_usage_stats app op must be exactly MODE_ALLOWED; MODE_DEFAULT or any
                // other mode gives false.
                AppOpsManager appOps = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOps.checkOpNoThrow("android:get_usage_stats", Process.myUid(), ctx.getPackageName());
                store = (mode == AppOpsManager.MODE_ALLOWED);
            }
        }
        return store;
    }

    public static boolean hasUsageStatsData(Context ctx) {
        boolean hasData = false;
        if (isLollipopOrLater()) {
            // Checks that stats are readable over a yearly window from 1970 to 2100. A query
            // exception gives false.
            UsageStatsManager usm = (UsageStatsManager) ctx.getSystemService(Context.USAGE_STATS_SERVICE);
            GregorianCalendar calSince = new GregorianCalendar(1970, 1, 1);
            GregorianCalendar calNow = new GregorianCalendar(2100, 1, 1);
            try {
                List<UsageStats> queryUsageStats = usm.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY,
                        calSince.getTimeInMillis(), calNow.getTimeInMillis());
                hasData = queryUsageStats != null && queryUsageStats != Collections.EMPTY_LIST;
            } catch (Exception ignore) {
            }
        }
        return hasData;
    }

    public static boolean hasFullUsageAccess() {
        // Both the permission check and an actual data read must pass.
        return hasUsageAccess(MobileDubaApplication.getInstance()) && hasUsageStatsData(MobileDubaApplication.getInstance());
    }

    // remembers that usage stats could be read once
    private static boolean usageAccessCached = false;


    /**
     * Tri-state cache for the settings-screen lookup: 0 means not yet known, 1 available, 2
     * absent.
     */
    private static int usageSettingsState = 0;
    public static boolean isUsageSettingsAvailable(Context ctx) {
        if (0 != usageSettingsState) {
            return (1 == usageSettingsState);
        }
        // A lookup that throws leaves the state at 0, so this call returns false and the next call
        // tries again.
        try {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            PackageManager pm = ctx.getPackageManager();
            List<ResolveInfo> others = pm.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            usageSettingsState = others.isEmpty() ? 2 : 1;
            return (1 == usageSettingsState);
        } catch (Exception e) {

        }
        return false;
    }

    public static void openUsageSettings(Context ctx, int source, boolean askForApp) {
        SettingsNavigator.openSettingsPage(ctx, source, askForApp, Settings.ACTION_USAGE_ACCESS_SETTINGS);
    }

    public static void incrementPromptCount() {
        int count = AppLockPrefs.getInstance().getUsageStatsPermReminderCount();
        // Caps the stored count at 8. Values up to 7 go up by one, so 7 becomes 8, and 8 or more
        // stay as they are.
        if (count <= 7) {
            AppLockPrefs.getInstance().setUsageStatsPermReminderCount(++count);
        }
    }

    public static boolean isSupportedDevice() {
        return TopActivityUtils.isProcessListLimited();
    }

    /**
     * Closes whichever of the two dialog fields is currently showing.
     */
    public static void dismissDialogs() {
        dismissNoticeDialog();
        dismissListDialog();
    }
    /**
     * Acts on listDialog: it is dismissed and nulled only while showing, so a hidden dialog keeps
     * its reference.
     */
    private static void dismissNoticeDialog() {
        if(null != listDialog && listDialog.isShowing()) {
            listDialog.dismiss();
            listDialog = null;
        }
    }
    /**
     * Acts on noticeDialog with the same showing-only rule. It is used by the dialog's own buttons
     * and before a new dialog is built.
     */
    static void dismissListDialog() {
        if(null != noticeDialog && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }
    }
    /**
     * reportSource tags the LollipopReport events and becomes sourceId: event 1 is sent when the
     * dialog is built, 2 on the positive button and 3 on the negative. settingsSource is passed on
     * to openUsageSettings.
     */
    private static void showAppListDialog(final int reportSource, final int settingsSource) {
        LoadAppItemsTask task = new LoadAppItemsTask(new AppItemsCallback() {
            @Override
            public void onItemsLoaded(List<AppItem> result) {
                // Closes any earlier prompt before the field is replaced, so only one noticeDialog
                // is referenced.
                dismissListDialog();
                new LollipopReport(1, reportSource, 1).report();
                final MobileDubaApplication app = MobileDubaApplication.getInstance();
                sourceId = reportSource;
                noticeDialog = new CommonDialog(app);
                noticeDialog.setCancelable(true);
                noticeDialog.setLayoutType(8);
                noticeDialog.initView();
                noticeDialog.setContentGravity(0);
                noticeDialog.prepare();
                noticeDialog.setPositiveButton(R.string.th,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new LollipopReport(2, reportSource, 1).report();
                                dismissListDialog();
                                // LockServiceRouteChecker receives UsageSettingsReturnListener
                                // before the settings screen is opened.
                                LockServiceRouteChecker.launch(UsageSettingsReturnListener.class, null);
                                openUsageSettings(MobileDubaApplication.getInstance(), settingsSource, true);
                            }
                        },
                        1
                );
                noticeDialog.setNegativeButton(R.string.nm,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new LollipopReport(3, reportSource, 1).report();
                                dismissListDialog();
                            }
                        }
                );
                View dialogView = LayoutInflater.from(app).inflate(R.layout.dc, null);
                RelativeLayout.LayoutParams contentVlp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                int padding = ViewUtils.dpToPx(app, 15.0F);
                dialogView.setPadding(padding, 0, padding, 0);
                LinearLayout list = (LinearLayout) dialogView.findViewById(R.id.j_);

                if(null != result && result.size() > 0) {
                    for(AppItem appItem : result) {
                        View itemView = LayoutInflater.from(app).inflate(R.layout.db, list, false);
                        // Every row after the first gets a 50dp left margin; the first keeps its
                        // layout margin.
                        if(list.getChildCount() > 0) {
                            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)itemView.getLayoutParams();
                            lp.leftMargin = ViewUtils.dpToPx(app, 50.0F);
                        }

                        ImageView appIcon = (ImageView) itemView.findViewById(R.id.bn);
                        // Rows with an icon show it. Rows without one but with a subtitle hide the
                        // icon and show the subtitle text. Rows with neither are not added.
                        if(null != appItem.icon) {
                            appIcon.setImageDrawable(appItem.icon);
                            list.addView(itemView);
                        } else if(!TextUtils.isEmpty(appItem.subtitle)) {
                            appIcon.setVisibility(View.GONE);
                            TextView subTitle = (TextView) itemView.findViewById(R.id.wv);
                            subTitle.setVisibility(View.VISIBLE);
                            subTitle.setText(appItem.subtitle);
                            list.addView(itemView);
                        }
                    }
                } else {
                    // With no items, the bottom margin of R.id.bq is set to zero.
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)dialogView.findViewById(R.id.bq).getLayoutParams();
                    lp.bottomMargin = 0;
                }
                noticeDialog.setContentView(dialogView, contentVlp);
                noticeDialog.show();
            }
        });
        task.execute();
    }
    /**
     * Builds up to maxCount items in this order: sorted locked launcher apps, then special
     * entries, then locked Wi-Fi, Bluetooth and mobile-data toggles. The cut happens after
     * ordering, so maxCount 3 with five apps returns just the first three apps and no toggles.
     */
    static List<AppItem> buildLockItemList(final int maxCount) {
        List<AppItem> dataList = new ArrayList<AppItem>();

        if (dataList.size() == 0) {
            String appconfig = AppLockPrefs.getInstance().getLockedPackageList();
            List<AppItem> appItems = new ArrayList<AppItem>();
            MobileDubaApplication app = MobileDubaApplication.getInstance();
            Resources resources = app.getResources();

            // Packages and special entries are read only when the locked list is non-empty; the
            // toggles below are added regardless.
            if (!TextUtils.isEmpty(appconfig)) {
                List<String> packageList = Arrays.asList(appconfig.split(","));

                for (String packageName : packageList) {
                    if (TextUtils.isEmpty(packageName)) {
                        continue;
                    }
                    if (!AppLockHelper.isLauncherPackage(packageName)) {
                        continue;
                    }

                    String appName = AppLockHelper.getAppLabel(packageName);
                    AppItem item = new AppItem();
                    item.packageName = packageName;
                    item.label = appName;
                    appItems.add(item);
                }

                // Sorts by category rank, then by index in getOrderedPackages(), then by locale
                // collation of labels. Packages absent from that list get 9999, which places them
                // after every listed one. With equal ranks, A absent and B at index 4, the indexes
                // are 9999 and 4, so B sorts first.
                Collections.sort(appItems, new Comparator<AppItem>() {
                    @Override
                    public int compare(AppItem first, AppItem second) {
                        String pkgName1 = first.packageName;
                        String pkgName2 = second.packageName;

                        int categoryDiff = AppCategoryMatcher.getCategoryRank(pkgName1)
                                - AppCategoryMatcher.getCategoryRank(pkgName2);
                        if (categoryDiff != 0) {
                            return categoryDiff;
                        }

                        int idx1 = AppCategoryMatcher.getOrderedPackages().indexOf(pkgName1);
                        int idx2 = AppCategoryMatcher.getOrderedPackages().indexOf(pkgName2);
                        idx1 = idx1 == -1 ? 9999 : idx1;
                        idx2 = idx2 == -1 ? 9999 : idx2;

                        if (idx1 != idx2) {
                            return idx1 - idx2;
                        }

                        return Collator.getInstance().getCollationKey(first.label)
                                .compareTo(Collator.getInstance().getCollationKey(second.label));
                    }
                });

                // Special entries are appended after the sort and keep their own order. Only those
                // AppLockHelper finds in its preference list are kept, keyed by packageName or by
                // key when packageName is empty.
                List<ActivityEntry> entries = AppLockEntries.getSpecialEntries(app);
                // special items
                for (ActivityEntry entry : entries) {
                    String packageName;
                    if (!TextUtils.isEmpty(entry.packageName)) {
                        packageName = entry.packageName;
                    } else {
                        packageName = entry.key;
                    }
                    boolean isAppManagerProtected = AppLockHelper.isInPreferenceList(packageName);
                    if (isAppManagerProtected) {
                        AppItem item = new AppItem();
                        item.label = app.getResources().getString(entry.titleResId);
                        item.packageName = packageName;
                        // A non-empty subtitle is what lets LoadAppItemsTask and the dialog show
                        // these rows without an app icon.
                        item.subtitle = resources.getString(entry.iconResId);
                        appItems.add(item);
                    }
                }
            }

            if (AppLockPrefs.getInstance().isSyslockWifiLocked()) {
                AppItem item = new AppItem();
                item.label = resources.getString(R.string.l9);
                // The '?'-prefixed pseudo package names identify the toggle rows.
                item.packageName = "?wifi";
                item.subtitle = resources.getString(R.string.a8q);
                appItems.add(item);
            }

            if (AppLockPrefs.getInstance().isSyslockBluetoothLocked()) {
                AppItem item = new AppItem();
                item.label = resources.getString(R.string.l3);
                item.packageName = "?bluetooth";
                item.subtitle = resources.getString(R.string.a21);
                appItems.add(item);
            }

            if (AppLockPrefs.getInstance().isSyslockMobileDataLocked()) {
                AppItem item = new AppItem();
                item.label = resources.getString(R.string.l8);
                item.packageName = "?mobiledata";
                item.subtitle = resources.getString(R.string.a34);
                appItems.add(item);
            }
            // Copies items in order and stops once maxCount is reached. Because the check runs
            // after the add, a maxCount of 0 or less still copies one item when any exist.
            Iterator<AppItem> iter = appItems.iterator();
            while(iter.hasNext()) {
                dataList.add(iter.next());
                if(dataList.size() >= maxCount) {
                    break;
                }
            }
        }
        return dataList;
    }
    /**
     * Sets alarm slot 1 to fire UpgradeNotiReceiver days days from now, so days 1 means this time
     * tomorrow. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls. A
     * SecurityException is printed and no alarm is set.
     */
    public static void scheduleUpgradeNotice(int days) {
        try {
            MobileDubaApplication app = MobileDubaApplication.getInstance();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.add(Calendar.DAY_OF_MONTH, days);

            Intent intent = new Intent(app, UpgradeNotiReceiver.class);
            // Limits the broadcast to this app's package.
            intent.setPackage(MobileDubaApplication.getInstance().getPackageName());
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(app, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmService.setAlarm(app, 1, calendar.getTimeInMillis(),
                    pendingIntent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
    /**
     * Lowercased model names that select the legacy stats probe; isDeviceInList matches them
     * exactly.
     */
    private static final HashSet<String> excludedModels = new HashSet<String>(
            Arrays.asList("e2303","e2306","e2353","e2312","e2333","e2363"));
    /**
     * 0 means not yet decided, 1 means the AppOps check, 2 means the legacy stats probe.
     */
    private static int usageModeState = 0;
    public static boolean useLegacyUsageMode() {
        // The first call decides from the model list alone. Later calls outside the defend service
        // process let a non-zero value stored in AppLockPrefs override the cache. A value
        // persisted by forceLegacyUsageMode therefore applies from the second call in a new
        // process.
        if (0 != usageModeState) {
            if (!RuntimeCheck.isDefendServiceProcess()) {
                int problemDevices = AppLockPrefs.getInstance().getProblemDevices();
                if (problemDevices != 0) {
                    usageModeState = problemDevices;
                }
            }
            return 2 == usageModeState;
        } else {
            usageModeState = (isDeviceInList() ? 2 : 1);
            return 2 == usageModeState;
        }
    }

    public static void forceLegacyUsageMode() {
        // Switches this process to legacy mode at once and persists 2 for later calls that read
        // AppLockPrefs.
        usageModeState = 2;
        AppLockPrefs.getInstance().setProblemDevices(usageModeState);
    }

    private static boolean isDeviceInList() {
        // Build.MODEL is lowercased before the exact match, so "E2303" becomes "e2303" and
        // matches.
        String model = Build.MODEL.toLowerCase();
        return excludedModels.contains(model);
    }

    /**
     * True only when the process list shows this app alone, no usage-access settings screen exists, and a
     * ROM, vendor, model, build or configured-list check matches.
     */
    public static boolean needsDeviceWorkaround() {
        boolean result = false;
        if(!isSupportedDevice()) {
            return false;
        }
        // hasPermission only means the usage-access settings screen resolves on Lollipop and
        // later; the device checks run when it does not.
        boolean hasPermission = isLollipopOrLater() && isUsageSettingsAvailable(
                MobileDubaApplication.getInstance());
        if(!hasPermission) {
            if (DeviceUtils.isNoUsageAccessRom() || DeviceUtils.isNoUsageAccessVendor()
                    || DeviceUtils.isNoUsageAccessModel() || DeviceUtils.isNoUsageAccessBuild() || matchesModelList()) {
                result = true;
            }
        }
        return result;
    }

    private static boolean matchesModelList() {
        boolean result = false;
        // Tests whether the lowercased model contains any comma-separated entry of this config
        // string. Entries are compared as written, so "abc" matches model "xabc1" but " abc" does
        // not.
        String unSupportList = AppLockConfig.getLgNotSupportList();
        String model = Build.MODEL.toLowerCase();
        if(!TextUtils.isEmpty(unSupportList)) {
            String[] modals = unSupportList.split(",");
            for(String mod : modals) {
                if(model.contains(mod)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
