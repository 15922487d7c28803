/*
 * Tracks which app is in the foreground and drives the app-lock screens as the command hub of a
 * started service. The constructor wires listeners into AppLockManager and both
 * AppLockScreenController instances, then publishes itself as the singleton. initialize() then
 * restores preferences and the locked-package list and schedules alarms. onStartCommand maps an
 * integer "command" extra to handlers that lock or unlock packages, start, pause or stop an
 * AppLockMonitorThread, or forward settings to the lock screen controllers.
 * refreshForegroundComponents fills the shared foregroundComponents list from usage events,
 * running tasks or TopActivityUtils; that list is also the monitor guarding pendingComponent, and
 * most UI work is posted to a handler on the main looper.
 */
package ks.cm.antivirus.applock.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alterel.launcher.ActivityLauncher;
import com.alterel.security.threading.CmsExecutors;
import com.alterel.security.util.DeviceUtils;
import com.alterel.security.util.PackageInfoUtil;
import com.cmcm.core.CoreManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import ks.cm.antivirus.applock.AppLockListener;
import ks.cm.antivirus.applock.AppLockManager;
import ks.cm.antivirus.applock.network.BluetoothSwitcher;
import ks.cm.antivirus.applock.network.MobileDataSwitcher;
import ks.cm.antivirus.applock.network.WifiSwitcher;
import ks.cm.antivirus.applock.lockscreen.ui.AppLockScreenController;
import ks.cm.antivirus.applock.receiver.AppLockReportReceiver;
import ks.cm.antivirus.applock.lockscreen.ui.LockModeListener;
import ks.cm.antivirus.applock.protect.bookmark.BookmarkBatch;
import ks.cm.antivirus.applock.protect.bookmark.BookmarkQueryHandler;
import ks.cm.antivirus.applock.protocol.NetworkTypeProtocol;
import ks.cm.antivirus.applock.report.AppLockPhotoReport;
import ks.cm.antivirus.applock.service.watchdog.WatchdogScheduler;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockMigration;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.applock.util.AppLogger;
import ks.cm.antivirus.applock.util.FloatingWindowHelper;
import ks.cm.antivirus.applock.util.LockDataCleaner;
import ks.cm.antivirus.applock.util.TopActivityUtils;
import ks.cm.antivirus.applock.util.UsageStatsHelper;
import ks.cm.antivirus.applock.util.launcher.RouteManager;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.main.MyCrashHandler;
import ks.cm.antivirus.notification.intercept.recommend.InterceptHelper;
import ks.cm.antivirus.scan.LockedAppWatcher;
import ks.cm.antivirus.ui.CustomToast;
import ks.cm.antivirus.utils.DeviceAdminManager;

public class AppLockService2 {
    /**
     * Packages skipped when syncLockedApps restores the saved locked list; onAppsAdded does not
     * consult this set.
     */
    private static final HashSet<String> systemPackages;
    // Packages whose lock handling is moved off the main thread
    public static final HashSet<String> safePackages;
    /**
     * Assigned at the end of the constructor, so getInstance returns null until a service instance
     * has been fully built.
     */
    private static AppLockService2 instance;
    /**
     * Passed to TopActivityUtils.getForegroundComponents on each poll that falls back to that
     * helper.
     */
    private static List<ComponentName> recentComponents;
    /**
     * After refreshForegroundComponents it holds either nothing or exactly two entries, the top
     * component followed by the base activity, and the base entry is null unless it came from
     * running tasks. Code that touches pendingComponent also synchronizes on this list.
     */
    static List<ComponentName> foregroundComponents;
    final Context context;
    final Handler handler;
    final AppLockManager appLockManager;
    private ActivityManager activityManager;
    private AppLockMonitorThread monitorThread;
    LockedAppWatcher scanHelper;
    InterceptHelper notificationInterceptor;
    /**
     * Latest ComponentUnlockTask posted by postLockScreen; it is removed from the handler before a
     * new one is posted, so at most one is queued.
     */
    private Runnable pendingLaunch;
    /**
     * Guarded by dialogLock; once true, later lockOnDemand calls post no further UnlockTask.
     */
    boolean lockDialogShown;
    /**
     * Refreshed from FloatingWindowHelper.shouldShowGuide on each onAppForeground; while true,
     * foreground apps go to handleForegroundApp instead of postLockScreen.
     */
    boolean specialModeActive;
    private ComponentName currentComponent;
    Toast toast;
    CustomToast lockDialog;
    final Object stateLock;
    final Object dialogLock;
    boolean suppressed;
    /**
     * Gates onAppForeground, onIncomingCall, relockIfNeeded and onPendingModeCommand; loaded from
     * isWidgetEnabled in the constructor and again on command 25.
     */
    private boolean lockEnabled;
    /**
     * Written only by setTopComponent and onTopComponentCommand, both while holding the
     * foregroundComponents monitor.
     */
    ComponentName pendingComponent;
    /**
     * One-shot flag: after the first sendIntruderMailNow call, every later call returns at once.
     */
    boolean intruderMailSent;
    Runnable delayedTask;
    /**
     * Counter for checkIntruder; it wraps to 0 on every twelfth call.
     */
    private int launchCount;
    /**
     * Set true by pauseMonitoring and false by resumeLock; on Android M and later onAppForeground
     * overwrites it from power and keyguard state.
     */
    private boolean screenLocked;
    private final AppLockListener lockEventListener;
    private final LockModeListener lockScreenListener;
    /**
     * Time of the last usage-access evaluation in shouldCheckTopApp, or -1 before the first one.
     */
    private long lastCheckTime;
    private boolean topCheckCached;
    /**
     * True only on a poll where shouldCheckTopApp ran a fresh evaluation rather than reusing
     * topCheckCached.
     */
    private boolean checkNeeded;
    /**
     * Counts fresh polls that claimed usage access but found no foreground event; it stops growing
     * at 5.
     */
    private int failureCount;
    private boolean failureReported;
    private int myUid;
    private String myPackageName;
    private AppOpsManager appOpsManager;
    /**
     * Time of the last positive usage-access check; -1 forces a new check and is restored when
     * access is denied or Settings is in front.
     */
    private long lastUsageCheckTime;
    private UsageStatsManager usageStatsManager;
    /**
     * Scratch event filled by getNextEvent; it swaps with lastEvent so polling allocates no new
     * events once both exist.
     */
    private UsageEvents.Event reusableEvent;
    private UsageEvents.Event lastEvent;
    ComponentName lastComponent;
    /**
     * Timestamp of the newest foreground event seen, used as the start of the next query window.
     */
    private long lastEventTime;
    private String lastPackageName;
    /**
     * Starts from the isHandlingSyslock preference and is turned off in checkIntruder once
     * pendingModes is empty.
     */
    boolean intruderCaptureEnabled;
    /**
     * Queue of modes 2 to 4 from onPendingModeCommand; its head is the mode whose
     * StartSysLockScreenTask was last posted.
     */
    private ArrayList<Integer> pendingModes;
    
    static {
        safePackages = new HashSet<>(Arrays.asList("com.facebook.katana",
        		"com.UCMobile",
        		"com.UCMobile.intl",
        		"com.uc.browser.en",
        		"com.uc.browser.hd"));
        // The host package name comes from ActivityLauncher at class load, so it is fixed for the
        // life of the process.
        systemPackages = new HashSet<>(Arrays.asList("com.sec.knox.app.container",
                ActivityLauncher.getHostPackageName()));
        AppLockService2.instance = null;
        AppLockService2.recentComponents = new ArrayList<>();
        AppLockService2.foregroundComponents = new ArrayList<>(2);
    }
    
    /**
     * Field defaults are set first, then the listeners, handler, manager and controllers are
     * built; instance is published near the end, so anything these calls trigger sees getInstance
     * return null or a previous instance.
     */
    public AppLockService2(final Context context) {
        pendingLaunch = null;
        lockDialogShown = false;
        specialModeActive = false;
        currentComponent = null;
        toast = null;
        lockDialog = null;
        stateLock = new Object();
        dialogLock = new Object();
        suppressed = false;
        lockEnabled = true;
        pendingComponent = null;
        intruderMailSent = false;
        delayedTask = null;
        launchCount = 0;
        screenLocked = false;
        // Both listeners take this service, so they must exist before AppLockManager and the
        // controllers receive them below.
        lockEventListener = new LockServiceListener(this);
        lockScreenListener = new LockScreenCallback(this);
        lastCheckTime = -1L;
        topCheckCached = false;
        checkNeeded = false;
        failureCount = 0;
        failureReported = false;
        myUid = -1;
        myPackageName = null;
        lastUsageCheckTime = -1L;
        lastComponent = null;
        lastEventTime = -1L;
        lastPackageName = "";
        intruderCaptureEnabled = AppLockPrefs.getInstance().isHandlingSyslock();
        pendingModes = new ArrayList<Integer>();
        this.context = context;
        // Bound to the context's main looper, so every Runnable posted through it runs on the UI
        // thread whatever thread posts it.
        this.handler = new Handler(context.getMainLooper());
        this.appLockManager = new AppLockManager(this.lockEventListener);
        // The getInstance results are discarded; the calls only make sure the three switcher
        // singletons exist before commands such as 26 or 28 use them.
        WifiSwitcher.getInstance();
        BluetoothSwitcher.getInstance();
        MobileDataSwitcher.getInstance();
        // Both lock screen controllers report to the same LockScreenCallback.
        AppLockScreenController.getInstance(context).setCallback(this.lockScreenListener);
        AppLockScreenController.getAltInstance(context).setCallback(this.lockScreenListener);
        this.activityManager = (ActivityManager) MobileDubaApplication.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        this.specialModeActive = FloatingWindowHelper.shouldShowGuide();
        this.lockEnabled = AppLockPrefs.getInstance().isWidgetEnabled();
        this.initLockState();
        AppLockService2.instance = this;
        // The fingerprint setup runs on its own thread, so the constructor returns without waiting
        // for it.
        this.startFingerprintInit();
    }
    
    public static AppLockService2 getInstance() {
        return AppLockService2.instance;
    }
    
    /**
     * Meant to run once after construction; it creates the scan and notification helpers, then
     * restores persisted lock state.
     */
    final void initialize() {
        this.scanHelper = new LockedAppWatcher();
        this.notificationInterceptor = new InterceptHelper();
        if (AppLockPrefs.getInstance().isActivated()) {
            try {
                // The activation time is written only while it is still 0, so a later initialize
                // keeps the first value.
                if (AppLockPrefs.getInstance().getActivatedTime() == 0L) {
                    AppLockPrefs.getInstance().setActivatedTime(System.currentTimeMillis());
                }
                // Records the installed version code once; any exception in this block is
                // swallowed so initialization goes on.
                if (!AppLockPrefs.getInstance().hasEnableVersion()) {
                    AppLockPrefs.getInstance().setEnableVersion(String.valueOf(PackageInfoUtil.getVersionCode(MobileDubaApplication.getInstance().getApplicationContext(), MobileDubaApplication.getInstance().getApplicationContext().getPackageName())));
                }
            }
            catch (Exception ex) {}
        }
        // Order matters: with no account and no safe question this empties the saved list, so the
        // following syncLockedApps sees "" and locks the default apps instead.
        this.resetPasswordIfEmpty();
        this.syncLockedApps();
        this.onPostInit();
        AppLockMigration.applyMigrations();
        // The watchdog restarts this service if its process dies; the report runs once a day.
        WatchdogScheduler.getInstance().scheduleAlarm();
        this.scheduleDailyReport();
    }

    /**
     * The PendingIntent uses request code 0 and FLAG_UPDATE_CURRENT, so each call refers to one
     * shared intent for AppLockReportReceiver.
     */
    private void scheduleDailyReport() {
        final Intent intent = new Intent("ks.cm.antivirus.applock.action.report");
        intent.setClass(this.context, AppLockReportReceiver.class);
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // RTC does not wake the device; the first report is due about an hour from now and
            // then about once a day.
            alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }
    
    private void resetPasswordIfEmpty() {
        // Only when both the account and the safe question are missing is the lock state wiped and
        // activation turned off.
        if (TextUtils.isEmpty(AppLockPrefs.getInstance().getAccount()) && !AppLockPrefs.getInstance().isSafeQuestionSet()) {
            this.appLockManager.clearLockedApps();
            AppLockPrefs.getInstance().setLockedPackageList("");
            AppLockPrefs.getInstance().setActivated(false);
            if (!AppLockPrefs.getInstance().isActivated()) {}
        }
    }
    
    private void syncLockedApps() {
        // The preference holds a comma-separated package list; for example "a,b" locks a and b
        // unless either appears in systemPackages.
        final String lockedPackageList = AppLockPrefs.getInstance().getLockedPackageList();
        if (lockedPackageList.length() > 0) {
            for (final String s : lockedPackageList.split(",")) {
                if (!AppLockService2.systemPackages.contains(s)) {
                    this.appLockManager.lockApp(s);
                }
            }
            // The settings lock follows whether device admin is currently active, and it is set
            // only when a saved list exists.
            this.appLockManager.setSettingsLock(new DeviceAdminManager(MobileDubaApplication.getInstance()).isAdminActive());
        }
        else {
            this.appLockManager.lockDefaultApps();
        }
        // The flag file gets the length of the raw string, not a package count: "a,b" passes 3 and
        // an empty list passes 0.
        AppLockHelper.updateFlagFile(lockedPackageList.length());
    }
    
    /**
     * The boolean is only forwarded to postLockScreen; it decides whether an already locked screen
     * gets re-targeted.
     */
    void onAppForeground(final ComponentName currentComponent, final boolean b) {
        if (this.lockEnabled && currentComponent.getPackageName() != null) {
            // When the alternate controller is locked in mode 1, the foreground package is let
            // through via LockServiceClient rather than locked.
            if (AppLockScreenController.getAltInstance(this.context).isLocked() && AppLockScreenController.getAltInstance(this.context).getMode() == 1) {
                LockServiceClient.allowTopAppFrom(currentComponent.getPackageName(), "launchLockScreen");
            }
            else {
                this.currentComponent = currentComponent;
                this.specialModeActive = FloatingWindowHelper.shouldShowGuide();
                if (this.specialModeActive) {
                    this.handleForegroundApp(currentComponent);
                }
                else {
                    this.postLockScreen(currentComponent, b);
                    // Below Android M the stored screenLocked value, driven by commands 2 and 51,
                    // is used as is.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        this.screenLocked = this.isScreenLocked();
                    }
                    if (!this.screenLocked) {
                        this.onLockNeeded(currentComponent);
                    }
                }
            }
        }
    }
    
    /**
     * On M and later a screen that is off counts as locked, otherwise the keyguard decides; older
     * versions return the stored field.
     */
    private boolean isScreenLocked() {
        boolean b = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!((PowerManager) this.context.getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
                b = true;
            }
            else {
                b = this.isKeyguardLocked();
            }
        }
        else {
            b = this.screenLocked;
        }
        return b;
    }
    
    private boolean isKeyguardLocked() {
        boolean inKeyguardRestrictedInputMode = false;
        // Any exception from the keyguard service is printed and treated as not locked.
        try {
            inKeyguardRestrictedInputMode = ((KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return inKeyguardRestrictedInputMode;
    }
    
    /**
     * If the primary controller is not locked, any queued unlock task is cancelled and a new
     * ComponentUnlockTask is posted; if it is locked and the flag is false, it is re-targeted to
     * the new component; if it is locked and the flag is true, nothing happens.
     */
    final void postLockScreen(final ComponentName componentName, final boolean b) {
        if (!AppLockScreenController.getInstance(this.context).isLocked()) {
            if (this.pendingLaunch != null) {
                this.handler.removeCallbacks(this.pendingLaunch);
            }
            this.pendingLaunch = new ComponentUnlockTask(this, componentName, b);
            this.handler.post(this.pendingLaunch);
        }
        else if (!b) {
            AppLockScreenController.getInstance(this.context).setLocked(true, componentName);
        }
    }
    
    private void onIncomingCall(final String s) {
        // Also skipped while suppressed is set or the floating-window guide is showing; the lock
        // screen is shown later on the main thread.
        if (this.lockEnabled && !FloatingWindowHelper.shouldShowGuide() && !this.suppressed) {
            this.handler.post(new ShowLockScreenTask(this, s));
        }
    }
    
    private void onScreenStateChanged() {
        // Like onUserPresent below, this does nothing while the floating-window guide is showing.
        if (!FloatingWindowHelper.shouldShowGuide()) {
            this.handler.post(new HideLockScreenTask(this));
        }
    }
    
    private void onUserPresent() {
        if (!FloatingWindowHelper.shouldShowGuide()) {
            this.handler.post(new ResetFlagTask(this));
        }
    }
    
    /**
     * Uses the last component recorded by onAppForeground; it does nothing until one has been
     * seen.
     */
    private void relockIfNeeded() {
        if (this.lockEnabled && this.currentComponent != null && this.currentComponent.getPackageName() != null) {
            if (AppLockScreenController.getAltInstance(this.context).isLocked() && AppLockScreenController.getAltInstance(this.context).getMode() == 1) {
                LockServiceClient.allowTopAppFrom(this.currentComponent.getPackageName(), "launchLockScreen");
            }
            else if (AppLockScreenController.getInstance(this.context).isLocked()) {
                this.onLockNeeded(this.currentComponent);
            }
        }
    }
    
    private void onLockNeeded(final ComponentName componentName) {
    }
    
    /**
     * For a package in safePackages called on the main thread, the task runs on a CmsExecutors
     * worker; in every other case it runs synchronously on the caller's thread.
     */
    protected void handleForegroundApp(final ComponentName componentName) {
        if (componentName != null) {
            final boolean contains = AppLockService2.safePackages.contains(componentName.getPackageName());
            final Runnable runnable = new LaunchLockScreenTask(this, contains, componentName);
            if (contains && Looper.myLooper() == Looper.getMainLooper()) {
                CmsExecutors.getExecutor().execute(runnable);
            }
            else {
                runnable.run();
            }
        }
    }
    
    /**
     * A null intent, which the system delivers when it restarts a START_STICKY service, starts
     * monitoring just like command 1. Intents without a "command" extra and unknown codes do
     * nothing, and every path returns START_STICKY.
     */
    public int onStartCommand(final Intent intent, final int n, final int n2) {
        if (intent == null) {
            this.startMonitoring();
        }
        else if (intent.hasExtra("command")) {
            switch (intent.getIntExtra("command", 0)) {
                case 2:
                    this.pauseMonitoring();
                    break;
                case 3:
                    this.onAppsAdded(intent);
                    break;
                case 4:
                    this.onAppsRemoved(intent);
                    break;
                case 5:
                    this.onAppsUnlocked(intent);
                    break;
                case 8:
                    this.onIncomingCall(intent.getStringExtra("incoming_number"));
                    break;
                case 9:
                    this.onScreenStateChanged();
                    break;
                case 10:
                    // Replays the last foreground component with the flag true, so an already
                    // locked screen is not re-targeted.
                    if (this.currentComponent != null) {
                        this.onAppForeground(this.currentComponent, true);
                        break;
                    }
                    break;
                case 11:
                    this.suspendChecks();
                    break;
                case 12:
                    this.lockOnDemand(false);
                    break;
                case 13:
                    this.resetLockScreen();
                    break;
                case 14:
                    this.resumeProtection();
                    break;
                case 16:
                    this.refreshLockScreens();
                    break;
                case 17:
                    this.clearLockScreenState();
                    break;
                case 18:
                    this.refreshAppLockState();
                    break;
                case 19:
                    this.onUserPresent();
                    break;
                case 51:
                    this.resumeLock();
                    break;
                case 52:
                    AppLockScreenController.getInstance(this.context).setFullscreen();
                    break;
                case 20:
                    // The extra defaults to 2 and is passed on to the controller.
                    this.setRetryTimes(intent.getIntExtra("retry_times_for_take_pic", 2));
                    break;
                case 21:
                    // The intent is handled 150 ms later on the main thread.
                    this.handler.postDelayed(new HandleIntentTask(this, intent), 150L);
                    break;
                case 22:
                    // A missing time extra defaults to the current time.
                    this.sendIntruderMail(intent.getStringExtra("apps"), intent.getStringExtra("intruder_selfie_pic"), intent.getLongExtra("intruder_selfie_pic_time", System.currentTimeMillis()));
                    break;
                case 23:
                    this.onLockModeChanged(intent);
                    break;
                case 25:
                    this.lockEnabled = AppLockPrefs.getInstance().isWidgetEnabled();
                    break;
                case 26:
                    this.clearCaches();
                    break;
                case 27:
                    this.onPendingModeCommand(intent);
                    break;
                case 28:
                    this.onLockModeCommand(intent);
                    break;
                case 30:
                    this.onAppsCleared(intent);
                    break;
                case 32:
                    if (intent.hasExtra("secretbox_bookmarks")) {
                        // A missing extra or a null batch skips the insert.
                        final BookmarkBatch bookmarkBatch = (BookmarkBatch) intent.getSerializableExtra("secretbox_bookmarks");
                        if (bookmarkBatch != null) {
                            new BookmarkQueryHandler(0).startInsert(bookmarkBatch.entries, 5);
                        }
                        break;
                    }
                    break;
                case 33:
                    this.onAppsHidden(intent);
                    break;
                case 34:
                    this.pauseAppLock();
                    break;
                case 35:
                    this.stopMonitoring();
                    break;
                case 37:
                    WatchdogScheduler.getInstance().scheduleCheck();
                    break;
                case 38:
                    this.onTopComponentCommand(intent);
                    break;
                case 39:
                    this.dispatchEventAction(intent);
                    break;
                case 41:
                    // The usage notification is sent only while the preference says it has not
                    // been shown.
                    if (!AppLockPrefs.getInstance().isUsageNotifyShown()) {
                        UsageStatsHelper.sendUsageNotifyOnMain(true, false);
                        break;
                    }
                    break;
                case 42:
                    this.onAppsCheck(intent);
                    break;
                case 43:
                    this.resetStates();
                    break;
                case 44:
                    AppLockHelper.clearAppData();
                    break;
                case 45:
                    this.setLockStateFor(intent.getStringExtra("apps"), intent.getBooleanExtra("param", false));
                    break;
                case 46:
                    // Command 46 stamps the current time and allows the prompt; command 47 zeroes
                    // the time and disallows it.
                    AppLockPrefs.getInstance().setUsageCheckBehavior(System.currentTimeMillis());
                    AppLockPrefs.getInstance().setUsageCheckBehaviorCanShow(true);
                    break;
                case 47:
                    AppLockPrefs.getInstance().setUsageCheckBehavior(0L);
                    AppLockPrefs.getInstance().setUsageCheckBehaviorCanShow(false);
                    break;
                case 48:
                    this.onBookmarkCommand(intent);
                    break;
                case 49:
                    this.onMessengerCommand(intent);
                    break;
                case 53:
                    this.onLockAppsFlag(intent);
                    break;
                case 54:
                    this.onNoopCommand();
                    break;
                case 1:
                    this.startMonitoring();
                    break;
            }
        }
        // START_STICKY: the system restarts the service with a null intent.
        return Service.START_STICKY;
    }
    
    private void resumeLock() {
        // Cleared first so the device counts as unlocked again before the current component is
        // re-checked.
        this.screenLocked = false;
        this.relockIfNeeded();
    }
    
    private void onBookmarkCommand(final Intent intent) {
    }
    
    private void onMessengerCommand(final Intent intent) {
        // The messenger parcel is read but not stored.
        if (intent != null && intent.hasExtra("messenger")) {
            intent.getParcelableExtra("messenger");
        }
    }
    
    private void resetLockScreen() {
        // With the primary screen locked, the user is sent home and the lock is released through
        // lockOnDemand.
        if (AppLockScreenController.getInstance(this.context) != null && AppLockScreenController.getInstance(this.context).isLocked()) {
            AppLockHelper.openHomeScreen(this.context);
            this.lockOnDemand(false);
        }
    }
    
    private void startMonitoring() {
        // The thread is created once and reused; stopMonitoring nulls it so the next start builds
        // a fresh one.
        if (this.monitorThread == null) {
            this.monitorThread = new AppLockMonitorThread(this);
            this.monitorThread.start();
        }
        // A controller that is already locked resumes its view before polling begins.
        if (AppLockScreenController.getInstance(this.context).isLocked()) {
            AppLockScreenController.getInstance(this.context).onResume();
        }
        try {
            // The manager is not told the app went to background
            // while the phone rings.
            if (((TelephonyManager) MobileDubaApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getCallState() != TelephonyManager.CALL_STATE_RINGING) {
                this.appLockManager.notifyBackground();
            }
        }
        catch (Exception ex) {}
        // begin is called on every start, including when the thread already existed.
        this.monitorThread.begin();
    }
    
    /**
     * Mirrors startMonitoring: polling pauses, screenLocked is set, the manager is told of the
     * foreground, and a locked controller performs its system action.
     */
    private void pauseMonitoring() {
        if (this.monitorThread != null) {
            this.monitorThread.pause();
        }
        this.screenLocked = true;
        this.appLockManager.notifyForeground();
        if (AppLockScreenController.getInstance(this.context).isLocked()) {
            AppLockScreenController.getInstance(this.context).performSystemAction();
        }
    }
    
    /**
     * Ends and drops the thread; a later command 1 or a null intent creates a new one.
     */
    private void stopMonitoring() {
        if (this.monitorThread != null) {
            this.monitorThread.end();
            this.monitorThread = null;
        }
        if (AppLockScreenController.getInstance(this.context).isLocked()) {
            AppLockScreenController.getInstance(this.context).performSystemAction();
        }
    }
    
    /**
     * The lock-all mode is set first, then the manager's list is cleared and rebuilt from
     * preferences, and all active locks are stopped last.
     */
    private void onLockModeChanged(final Intent intent) {
        final boolean booleanExtra = intent.getBooleanExtra("mode", false);
        this.appLockManager.setLockAll(booleanExtra);
        this.appLockManager.clearLockedApps();
        this.syncLockedApps();
        this.appLockManager.stopAllLocks();
    }
    
    /**
     * The "apps" extra is comma-separated; the flag file becomes 1 if any app is locked and 0
     * otherwise, and a running monitor thread is restarted so the new packages take effect.
     */
    private void onAppsAdded(final Intent intent) {
        if (intent != null && intent.hasExtra("apps")) {
            for (final String s : intent.getStringExtra("apps").split(",")) {
                this.appLockManager.lockApp(s);
            }
            AppLockHelper.updateFlagFile((!this.appLockManager.hasNoLockedApps()) ? 1 : 0);
            if (this.monitorThread != null) {
                this.monitorThread.begin();
            }
        }
    }
    
    private void onAppsRemoved(final Intent intent) {
        if (intent.hasExtra("apps")) {
            // Each listed package is unlocked, then the flag file is rewritten the same way as in
            // onAppsAdded.
            for (final String s : intent.getStringExtra("apps").split(",")) {
                this.appLockManager.unlockApp(s);
            }
            AppLockHelper.updateFlagFile((!this.appLockManager.hasNoLockedApps()) ? 1 : 0);
        }
    }
    
    private void onAppsUnlocked(final Intent intent) {
        if (intent.hasExtra("apps")) {
            // The whole "apps" string goes to the manager together with false.
            this.appLockManager.applyLockState(intent.getStringExtra("apps"), false);
        }
    }
    
    private void onAppsCleared(final Intent intent) {
        if (intent.hasExtra("apps")) {
            this.appLockManager.enableLockFor(intent.getStringExtra("apps"));
        }
    }
    
    private void onAppsHidden(final Intent intent) {
        if (intent.hasExtra("apps")) {
            this.appLockManager.disableLockFor(intent.getStringExtra("apps"));
        }
    }
    
    // Re-evaluates usage access at most every 5 seconds; checkNeeded marks a fresh evaluation
    private boolean shouldCheckTopApp() {
        // Below Lollipop this always returns false. For example, calls at 0, 3000 and 6000 ms
        // evaluate at 0, reuse the cached answer at 3000 with checkNeeded false, and evaluate
        // again at 6000 because more than 5000 ms have passed.
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final long currentTimeMillis = System.currentTimeMillis();
            if (-1L == this.lastCheckTime || Math.abs(currentTimeMillis - this.lastCheckTime) > 5000L) {
                this.lastCheckTime = currentTimeMillis;
                this.topCheckCached = this.hasUsageAccess();
                this.checkNeeded = true;
            }
            else {
                this.checkNeeded = false;
            }
            result = this.topCheckCached;
        }
        return result;
    }
    
    /**
     * Polls the current foreground component: usage events first when usage access is reported,
     * then running tasks on KitKat and below, otherwise TopActivityUtils.
     */
    final void refreshForegroundComponents() {
        ComponentName queryUsageForeground = null;
        boolean b = false;
        ComponentName componentName = null;
        if (this.activityManager != null) {
            try {
                synchronized (AppLockService2.foregroundComponents) {
                    // The list is cleared before polling, so a failed poll leaves it empty rather
                    // than stale.
                    AppLockService2.foregroundComponents.clear();
                }
                if (this.shouldCheckTopApp()) {
                    b = true;
                    queryUsageForeground = this.queryUsageForeground();
                    // Only fresh evaluations count: the first five increment failureCount, and the
                    // sixth switches UsageStatsHelper to legacy mode once, guarded by
                    // failureReported.
                    if (queryUsageForeground == null && this.checkNeeded && this.topCheckCached) {
                        if (this.failureCount < 5) {
                            ++this.failureCount;
                        }
                        else if (!this.failureReported) {
                            this.failureReported = true;
                            UsageStatsHelper.forceLegacyUsageMode();
                        }
                    }
                }
                // The fallback runs when usage access was not reported or the usage query found
                // nothing.
                if (!b || queryUsageForeground == null) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        // Asks for one task; its top activity is the candidate and its base
                        // activity fills the second slot.
                        final List<ActivityManager.RunningTaskInfo> runningTasks = this.activityManager.getRunningTasks(1);
                        if (runningTasks != null && runningTasks.size() > 0) {
                            queryUsageForeground = runningTasks.get(0).topActivity;
                            componentName = runningTasks.get(0).baseActivity;
                        }
                    }
                    else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT || DeviceUtils.needsProcessListCheck()) {
                        final List<ComponentName> foregroundComponents = TopActivityUtils.getForegroundComponents(this.activityManager, AppLockService2.recentComponents);
                        if (foregroundComponents != null && foregroundComponents.size() > 0) {
                            final ComponentName componentName2 = foregroundComponents.get(0);
                            // The helper's first candidate is used unless
                            // AppLockHelper.isKeyguardTransition rejects it.
                            if (componentName2 != null && !AppLockHelper.isKeyguardTransition(queryUsageForeground, componentName2)) {
                                queryUsageForeground = componentName2;
                            }
                        }
                    }
                }
                if (queryUsageForeground != null) {
                    // Two entries are always added together so readers can rely on index 0 for the
                    // top and index 1 for the base, which may be null.
                    synchronized (AppLockService2.foregroundComponents) {
                        AppLockService2.foregroundComponents.add(queryUsageForeground);
                        AppLockService2.foregroundComponents.add(componentName);
                    }
                }
            }
            catch (Throwable t) {
                // The failure is reported only while the crash-status preference is true, and that
                // preference is cleared first, so a run of failures reports once.
                if (AppLockPrefs.getInstance().isMonitorCrashStatus()) {
                    AppLockPrefs.getInstance().setMonitorCrashStatus(false);
                    MyCrashHandler.getInstance().handleWarningCrash(t);
                }
            }
        }
    }
    
    /**
     * System service, uid and package name are looked up once and cached.
     */
    public boolean hasUsageAccess() {
        if (this.appOpsManager == null) {
            this.appOpsManager = (AppOpsManager) this.context.getSystemService(Context.APP_OPS_SERVICE);
        }
        if (this.myUid == -1) {
            this.myUid = android.os.Process.myUid();
        }
        if (this.myPackageName == null) {
            this.myPackageName = this.context.getPackageName();
        }
        // Within 5000 ms of a positive check the cached true is returned; for example, a grant at
        // 0 answers true at 4000 without a query and queries again at 6000. A negative result
        // stores -1, so the next call queries again.
        boolean hasUsageAccess = -1L != this.lastUsageCheckTime;
        final long currentTimeMillis = System.currentTimeMillis();
        if (-1L == this.lastUsageCheckTime || Math.abs(currentTimeMillis - this.lastUsageCheckTime) > 5000L) {
            hasUsageAccess = UsageStatsHelper.hasUsageAccess(this.context);
            if (hasUsageAccess) {
                this.lastUsageCheckTime = currentTimeMillis;
            }
            else {
                this.lastUsageCheckTime = -1L;
            }
        }
        return hasUsageAccess;
    }
    
    /**
     * The query window ends 2500 ms after now and starts at the last foreground event seen, or 60
     * s back when none was seen; for example, at now=100000 with no history it is 40000 to 102500.
     */
    @TargetApi(21)
    private ComponentName queryUsageForeground() {
        final long currentTimeMillis = System.currentTimeMillis();
        if (this.usageStatsManager == null) {
            this.usageStatsManager = (UsageStatsManager) this.context.getSystemService(Context.USAGE_STATS_SERVICE);
        }
        if (this.usageStatsManager != null) {
            final long n = 2500L + currentTimeMillis;
            long n2;
            if (-1L != this.lastEventTime && this.lastEventTime < n) {
                n2 = this.lastEventTime;
            }
            else {
                n2 = currentTimeMillis - 60000L;
            }
            final UsageEvents events = this.usageStatsManager.queryEvents(n2, n);
            if (events != null) {
                if (this.reusableEvent == null) {
                    this.reusableEvent = new UsageEvents.Event();
                }
                // The latest move to the foreground becomes lastEvent; the two event objects
                // swap, so nothing is allocated per poll.
                while (events.hasNextEvent()) {
                    events.getNextEvent(this.reusableEvent);
                    if (this.reusableEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        this.lastEventTime = this.reusableEvent.getTimeStamp();
                        final UsageEvents.Event swap = this.lastEvent;
                        this.lastEvent = this.reusableEvent;
                        this.reusableEvent = (swap != null) ? swap : new UsageEvents.Event();
                    }
                }
                if (this.lastEvent != null) {
                    // With Settings in front the usage-access cache is reset, so the next
                    // hasUsageAccess call asks the system again.
                    if ("com.android.settings".equals(this.lastEvent.getPackageName())) {
                        this.lastUsageCheckTime = -1L;
                    }
                    if (this.lastEvent.getPackageName() != null && this.lastEvent.getClassName() != null) {
                        this.lastComponent = new ComponentName(this.lastEvent.getPackageName(), this.lastEvent.getClassName());
                    }
                }
                // Returns the remembered component even when the window held no new event, so a
                // quiet period keeps the previous answer.
                return this.lastComponent;
            }
        }
        return null;
    }
    
    // Runs its work once every 12 calls
    void checkIntruder(final ComponentName componentName) {
        // For example, calls 1 to 11 only count, call 12 resets the counter and does the work, and
        // call 24 does it again.
        ++this.launchCount;
        if (this.launchCount < 12) {
            return;
        }
        this.launchCount = 0;
        // The mobile data check runs on every twelfth call, even when the component is null or
        // capture is off.
        MobileDataSwitcher.getInstance().checkMobileDataChange();
        if (componentName != null && this.intruderCaptureEnabled) {
            // The check passes only if the component belongs to this app and the top activity
            // class is empty or contains "SysLockScreenActivity"; otherwise the head mode is
            // dropped.
            boolean b = true;
            final String topActivityClassName = this.getTopActivityClassName();
            if (!MobileDubaApplication.getInstance().getPackageName().equals(componentName.getPackageName())) {
                b = false;
            }
            else if (!TextUtils.isEmpty(topActivityClassName) && !topActivityClassName.contains("SysLockScreenActivity")) {
                b = false;
            }
            if (!b) {
                if (this.pendingModes.size() > 0) {
                    this.pendingModes.remove(0);
                }
                // When the queue empties, capture is disabled and the preference cleared;
                // otherwise the next queued mode is posted after 100 ms.
                if (this.pendingModes.size() == 0) {
                    this.intruderCaptureEnabled = false;
                    AppLockPrefs.getInstance().setHandlingSyslock(false);
                }
                else {
                    this.postDeferredCheck(this.pendingModes.get(0));
                }
            }
        }
    }
    
    private String getTopActivityClassName() {
        // Returns the top task's activity class name, or "" when no task is returned.
        final List<ActivityManager.RunningTaskInfo> runningTasks = this.activityManager.getRunningTasks(1);
        if (runningTasks != null && runningTasks.size() > 0) {
            return runningTasks.get(0).topActivity.getClassName();
        }
        return "";
    }
    
    /**
     * Synchronized on both the service and dialogLock; the unlock task is posted only while the
     * primary screen is locked and no dialog has been flagged.
     */
    synchronized void lockOnDemand(final boolean b) {
        synchronized (this.dialogLock) {
            if (AppLockScreenController.getInstance(this.context).isLocked() && !this.lockDialogShown) {
                this.lockDialogShown = true;
                // The 0 ms delay still defers the UnlockTask to a later turn of the main looper.
                this.handler.postDelayed(new UnlockTask(this, b), 0L);
            }
        }
    }
    
    private void resumeProtection() {
        this.appLockManager.stopAllLocks();
    }
    
    private void refreshLockScreens() {
        // Both controllers release their views; command 17 re-initializes the primary one.
        AppLockScreenController.getInstance(this.context).releaseView();
        AppLockScreenController.getAltInstance(this.context).releaseView();
    }
    
    private void clearLockScreenState() {
        AppLockScreenController.getInstance(this.context).ensureInitialized();
    }
    
    private void suspendChecks() {
        this.appLockManager.notifyBackground();
    }
    
    private void refreshAppLockState() {
        if (this.appLockManager != null) {
            this.appLockManager.clearForeground();
        }
    }
    
    private void setRetryTimes(final int n) {
        // The retry count is handed to the controller's setThemeId as given.
        AppLockScreenController.getInstance(this.context).setThemeId(n);
    }
    
    private void sendIntruderMail(final String s, final String s2, final long n) {
        // The mail work runs on a new NetworkCheckThread, off the caller's thread.
        new NetworkCheckThread(this, "SendIntruderMailThread", s, s2, n).start();
    }
    
    final void scheduleIntruderMail(final String s, final String s2, final long n, final String s3) {
        // Cancels the delayed task first and clears the field, then sends immediately rather than
        // waiting for it.
        this.handler.removeCallbacks(this.delayedTask);
        this.delayedTask = null;
        this.sendIntruderMailNow(s, s2, n, s3);
    }
    
    final void sendIntruderMailNow(final String s, final String s2, final long n, final String s3) {
        // The flag is set before any checks, so an empty package name also uses up the one send.
        if (!this.intruderMailSent) {
            this.intruderMailSent = true;
            if (!TextUtils.isEmpty(s)) {
                final String appLabel = AppLockHelper.getAppLabel(s);
                // With no app label, event 114 is reported instead of a mail; the last argument is
                // 1 when selfie email is enabled and 2 otherwise.
                if (TextUtils.isEmpty(appLabel)) {
                    AppLockReporter.reportEvent(new AppLockPhotoReport(114, s, (!AppLockPrefs.getInstance().isIntruderSelfieEmailEnabled()) ? 2 : 1), 2);
                    AppLogger.log("AppLock.LockService Do not send intruder mail since app label name is null.");
                }
                else {
                    new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    new Date(n);
                    // The event code is the stored intruder mode plus 17; for example, mode 1
                    // gives 18.
                    AppLockReporter.reportEvent(new AppLockPhotoReport(AppLockPrefs.getInstance().getIntruderMode() + 17, s, (!AppLockPrefs.getInstance().isIntruderSelfieEmailEnabled()) ? 2 : 1), 2);
                    CoreManager.getInstance().prepare();
                    new NetworkTypeProtocol().report();
                    // Only the log message depends on whether a photo path was given.
                    if (!TextUtils.isEmpty(s2)) {
                    	AppLogger.log("AppLock.LockService Let's upload intruder photo mail...");
                    }
                    else {
                    	AppLogger.log("AppLock.LockService Let's send intruder mail(Text ONLY)...");
                    }
                }
            }
        }
    }
    
    final void onLockEnabledCommand(final Intent intent) {
        // The "mode" extra defaults to true when missing.
        this.appLockManager.setSettingsLock(intent.getBooleanExtra("mode", true));
    }
    
    private void clearCaches() {
        // Each switcher reloads its settings from storage.
        WifiSwitcher.getInstance().loadSettings();
        BluetoothSwitcher.getInstance().loadSettings();
        MobileDataSwitcher.getInstance().loadSettings();
    }
    
    private void onPendingModeCommand(final Intent intent) {
        // Only modes 2, 3 and 4 are handled, and only while lockEnabled; the default 1 and any
        // other value are ignored.
        final int intExtra = intent.getIntExtra("mode", 1);
        switch (intExtra) {
            case 2:
            case 3:
            case 4: {
                if (!this.lockEnabled) {
                    break;
                }
                // When capture is idle the mode is queued and its check is posted at once; when
                // capture is active it is only queued, and a mode already waiting is not queued
                // twice.
                if (!this.intruderCaptureEnabled) {
                    this.pendingModes.add(intExtra);
                    this.postDeferredCheck(intExtra);
                    break;
                }
                if (!this.pendingModes.contains(intExtra)) {
                    this.pendingModes.add(intExtra);
                    break;
                }
                break;
            }
        }
    }
    
    private void postDeferredCheck(final int n) {
        // The StartSysLockScreenTask runs 100 ms later on the main thread.
        this.handler.postDelayed(new StartSysLockScreenTask(this, n), 100L);
    }
    
    private void onLockModeCommand(final Intent intent) {
        // Each mode marks one switcher to skip its next change: 2 Wi-Fi, 3 mobile data, 4
        // Bluetooth; other values do nothing.
        switch (intent.getIntExtra("mode", 1)) {
            case 2: {
                WifiSwitcher.getInstance().setSkipNext(true);
                break;
            }
            case 3: {
                MobileDataSwitcher.getInstance().setSkipNext(true);
                break;
            }
            case 4: {
                BluetoothSwitcher.getInstance().setSkipNext(true);
                break;
            }
        }
    }
    
    private void initLockState() {
    }
    
    private void onPostInit() {
    }
    
    private void onTopComponentCommand(final Intent intent) {
        // Same steps as setTopComponent, but the component comes from the "apps" extra.
        final ComponentName componentName = (ComponentName) intent.getParcelableExtra("apps");
        synchronized (AppLockService2.foregroundComponents) {
            this.pendingComponent = componentName;
            if (componentName != null) {
                // A launcher ComponentName is built with the stored launcher package as both
                // package and class, cached and reported to the manager before the real component
                // replaces it in the cache.
                final String systemLauncherApp = AppLockPrefs.getInstance().getSystemLauncherApp();
                final ComponentName componentName2 = new ComponentName(systemLauncherApp, systemLauncherApp);
                TopActivityUtils.setCachedTopActivity(componentName2);
                this.appLockManager.onComponentChanged(componentName2, null, false);
            }
            // A null component is still written, which clears the cached top activity.
            TopActivityUtils.setCachedTopActivity(componentName);
        }
    }
    
    /**
     * Public form of command 38: holds the foregroundComponents monitor while it stores the
     * component, first reports the launcher as the top component to the manager, then caches the
     * given component.
     */
    public void setTopComponent(final ComponentName pendingComponent) {
        synchronized (AppLockService2.foregroundComponents) {
            this.pendingComponent = pendingComponent;
            if (pendingComponent != null) {
                final String systemLauncherApp = AppLockPrefs.getInstance().getSystemLauncherApp();
                final ComponentName componentName = new ComponentName(systemLauncherApp, systemLauncherApp);
                TopActivityUtils.setCachedTopActivity(componentName);
                this.appLockManager.onComponentChanged(componentName, null, false);
            }
            TopActivityUtils.setCachedTopActivity(pendingComponent);
        }
    }
    
    private void pauseAppLock() {
        if (this.appLockManager != null) {
            this.appLockManager.notifyForeground();
        }
    }
    
    private void dispatchEventAction(final Intent intent) {
        // Both extras must be present and deserialize to non-null classes; the optional "param"
        // intent is passed along as is.
        if (intent.hasExtra("perm") && intent.hasExtra("action")) {
            final Class cls = (Class) intent.getSerializableExtra("perm");
            final Class cls2 = (Class) intent.getSerializableExtra("action");
            if (cls != null && cls2 != null) {
                RouteManager.getInstance().start(cls, cls2, (Intent) intent.getParcelableExtra("param"));
            }
        }
    }
    
    private void onAppsCheck(final Intent intent) {
        if (!intent.hasExtra("apps")) {}
    }
    
    private void resetStates() {
        // Command 43 hands the cleanup to LockDataCleaner.
        LockDataCleaner.cleanUp();
    }
    
    private void setLockStateFor(final String s, final boolean b) {
        // Forwards the package string and flag from command 45 to the primary controller.
        AppLockScreenController.getInstance(this.context).setLockMessage(s, b);
    }
    
    private void onLockAppsFlag(final Intent intent) {
        // The boolean is read from the "apps" extra and defaults to false.
        final boolean booleanExtra = intent.getBooleanExtra("apps", false);
        AppLockScreenController.getInstance(this.context).setPasswordVisible(booleanExtra);
    }
    
    private void onNoopCommand() {
    }
    
    private void startFingerprintInit() {
        // Starts a named EmptyThread, so this work does not block the constructor.
        new EmptyThread(this, "AppLockMonitor:initFingerprint").start();
    }
}
