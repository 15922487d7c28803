/*
 * Static helpers for the app-lock feature that read and update AppLockPrefs and GlobalPref. They
 * query the PackageManager for launcher, home and recents activities, look up icons, labels and
 * contacts, and start activities or broadcasts through ActivityStarter and the application
 * singleton. Several lazily filled statics are shared across calls: the cached variant flags, the
 * resolved recents activity with its resolved marker, and a growing set of packages found not to
 * be launchers. Comma-separated strings in the prefs serve as the stored lists, which callers
 * split, test or edit as sets, and join back. announceAppLockActive is the activation path: it
 * broadcasts, marks the prefs activated, locks each selected entry through LockServiceClient and
 * writes the joined package list back.
 */
package ks.cm.antivirus.applock.util;

import android.accounts.Account;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adsdk.core.ad.banner.AdBanner;
import com.adsdk.core.ad.banner.view.AdBannerView;
import com.adsdk.core.manager.AdManager;
import com.alterel.security.util.DeviceUtils;
import com.alterel.security.util.DimenUtils;
import com.cmsecurity.notimanager.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import ks.cm.antivirus.applock.accessibility.WindowDefender;
import ks.cm.antivirus.applock.lockpattern.LockPatternManager;
import ks.cm.antivirus.applock.main.ui.AppLockActivity;
import ks.cm.antivirus.applock.password.AppLockChangePasswordActivity;
import ks.cm.antivirus.applock.password.VerifyMethod;
import ks.cm.antivirus.applock.sdkrule.ProviderHelper;
import ks.cm.antivirus.applock.sdkrule.ActiveProviderInfo;
import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.ui.AppLockPromotionReport;
import ks.cm.antivirus.applock.ui.AppLockRecommendedAppActivity;
import ks.cm.antivirus.applock.ui.AppLockRecommendedResultActivity;
import ks.cm.antivirus.applock.ui.AppLockSafeQuestionActivity;
import ks.cm.antivirus.applock.widget.AppLockWidgetProviderControl;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.common.utils.AccountUtils;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.common.utils.FeatureChecks;
import ks.cm.antivirus.common.utils.PackageInfoCache;
import ks.cm.antivirus.common.utils.StorageUtils;
import ks.cm.antivirus.common.utils.ViewInflater;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.manage.ManageSpaceActivity;
import ks.cm.antivirus.report.CleanDataReport;
import ks.cm.antivirus.report.EventReporter;

/**
 * The main AppLock utility.
 */
public class AppLockHelper {

    /**
     * Lazily filled tri-state caches where null means not yet computed. Once hasCachedCapability
     * or an isCachedVariant method sets one, it keeps that value for the life of the process.
     */
    private static Boolean cachedFlagQ;
    private static Boolean cachedFlagH;
    private static Boolean cachedFlagI;
    private static Boolean cachedFlagJ;

    /*
     * for recents checking
     */
    private static String recentsToggleAction = "com.android.systemui.TOGGLE_RECENTS";
    private static String recentsToggleActionAlt = "com.android.systemui.recent.action.TOGGLE_RECENTS";
    /**
     * Holds the result of the single recents lookup in queryHomeResolveInfo. It stays null if
     * neither action resolves, and recentsResolved stops the lookup from running again even then.
     */
    private static ResolveInfo recentsResolveInfo = null;
    private static boolean recentsResolved = false;

    /**
     * Computed once when the class loads, before any helper method runs.
     */
    public static final String hostProcessName = com.alterel.base.HostInfo.getHostProcessName();

    /**
     * isExemptPackage tests this set by exact string match, so a subprocess name or a differently
     * cased name does not count.
     */
    private static HashSet<String> exemptPackages = new HashSet<>(Arrays
            .asList("com.facebook.katana", "com.tencent.mm", "jp.naver.line.android", "com.google.android.gm"));

    /*
     * lists
     */
    private static ArrayList<String> pendingPackages = new ArrayList<>();
    /**
     * getLockedPackages returns this instance itself, so every caller sees and shares the same
     * list object.
     */
    private static final ArrayList<String> lockedPackageList = new ArrayList<>();
    private static ArrayList<String> recentPackages = new ArrayList<>();
    private final static ArrayList<String> tempPackageList = new ArrayList<>();
    private static ArrayList<Object> objectList = new ArrayList<>();

    /*
     * quick settings items
     */
    private static HashSet<String> quickSettingItems = new HashSet<>(Arrays.asList(
            "IncomingCall",
            "WiFi",
            "Bluetooth",
            "Mobile data"));

    /*
     * messaging packages
     */
    private static HashSet<String> messagingPackages = new HashSet<>(Arrays.asList("com.whatsapp",
            "com.facebook.katana",
            "com.facebook.orca",
            "com.tencent.mm",
            "jp.naver.line.android",
            "com.google.android.apps.plus",
            "com.android.mms",
            "com.twitter.android",
            "com.skype.raider",
            "com.instagram.android",
            "com.kakao.talk",
            "com.viber.voip",
            "kik.android",
            "com.snapchat.android",
            "com.bsb.hike",
            "com.android.contacts",
            "com.UCMobile.intl",
            "com.immomo.momo",
            "com.tencent.mobileqqi",
            "com.tencent.mobileqq",
            "com.zing.zalo",
            "com.vkontakte.android",
            "ru.ok.android",
            "com.beetalk",
            "com.bbm"));

    /**
     * Filled from the activity classes themselves, so the names always equal the current fully
     * qualified class names.
     */
    private static HashSet<String> applockActivityNames = new HashSet<>(Arrays.asList(
            AppLockRecommendedAppActivity.class.getName(),
            AppLockChangePasswordActivity.class.getName(),
            AppLockSafeQuestionActivity.class.getName(),
            AppLockRecommendedResultActivity.class.getName(),
            AppLockActivity.class.getName()));

    /**
     * The capacity matches the three process names added in the static block.
     */
    private static final List<String> lockedAppConstants = new ArrayList<>(3);
    static {
        lockedAppConstants.add(com.alterel.process.ProcessUtils.DEFEND_SERVICE_PROCESS);
        lockedAppConstants.add(com.alterel.process.ProcessUtils.SCAN_SERVICE_PROCESS);
        lockedAppConstants.add(com.alterel.process.ProcessUtils.WORKER_PROCESS);
    }

    /**
     * Negative cache of packages that isLauncherComponent found absent from a successful launcher
     * query. It only grows, so a package that later gains a launcher activity is still reported as
     * non-launcher until the process restarts. isLauncherPackage reads it but never adds to it.
     */
    static HashSet<String> nonLauncherPackages;
    static {
        nonLauncherPackages = new HashSet<>();
    }

    public static boolean isSpecialDevice() {
        String model = Build.MODEL;
        // Build.MODEL is matched case-sensitively against the fragment and case-insensitively
        // against the full name. A null model gives false.
        return null != model && (model.contains("gt-s5360") || model.equalsIgnoreCase("micromax a110q"));
    }

    public static synchronized boolean isCallBlockEnabled() {
        // The whole locked list is split on commas on every call. ':applock.call_block' is a
        // pseudo-package marking call blocking, so the result is true only when that exact token
        // is present.
        List<String> indexList = Arrays.asList(AppLockPrefs.getInstance().getLockedPackageList().split(","));
        if (indexList.contains(":applock.call_block")) {
            return true;
        }
        return false;
    }

    public static boolean isInPreferenceList(final String packageName) {
        String lockedPackageList = AppLockPrefs.getInstance().getLockedPackageList();
        // An empty or null stored list returns false before splitting. Otherwise only an exact
        // token matches, so a name that is just a prefix of an entry does not count.
        if (TextUtils.isEmpty(lockedPackageList)) { return false; }
        List<String> indexList = Arrays.asList(lockedPackageList.split(","));
        return indexList.contains(packageName);
    }

    public static boolean hasBoundAccount() {
        boolean result = true;
        // A stored GCM email makes the result true straight away. Without one, a device account
        // found by AccountUtils also gives true. Failing that, the result is true only if
        // AppLockPrefs holds an account name.
        if (TextUtils.isEmpty(GlobalPref.getInstance().getAntiThiefGcmEmail())) {
            try {
                Account account = AccountUtils
                        .getAccount(MobileDubaApplication.getInstance().getApplicationContext());
                if (null != account) {
                    return result;
                }
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(AppLockPrefs.getInstance().getAccount())) {
                result = false;
            }
        }
        return result;
    }

    public static ArrayList<String> getLockedPackages() {
        return lockedPackageList;
    }

    public static Drawable getActivityIcon(ComponentName componentName) {
        Context context = MobileDubaApplication.getInstance().getApplicationContext();
        PackageManager pManager = context.getPackageManager();
        Drawable icon = null;
        try {
            icon = pManager.getActivityIcon(componentName);
        } catch (Exception e) {
            icon = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
        }

        return icon;
    }

    /**
     * Get the icon for the given application
     * 
     * @param pkgName The name of the application to get an icon of
     * @return Drawable of the application icon
     */
    public static Drawable getPackageIcon(String pkgName) {
        Context context = MobileDubaApplication.getInstance().getApplicationContext();
        PackageManager pManager = context.getPackageManager();
        Drawable appIcon = null;
        try {
            appIcon = pManager.getApplicationIcon(pkgName);
        } catch (Exception e) {
        	// Ids like 'Phone' are pseudo-packages with no installed app, so the lookup throws and
        	// a bundled drawable is used. Every other failure gets the platform default icon.
        	if("Phone".equals(pkgName)) {
        		appIcon = context.getResources().getDrawable(R.drawable.i3);
        	} else
        		appIcon = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
        }

        return appIcon;
    }

    /**
     * Attempts to get an icon representation of the ComponentName from its
     * activity info. If none is found, the package icon is requested as well.
     * 
     * @param componentName The package or activity to find an icon for
     * @return The activity icon, null if the component name is null or if
     *         there were problems finding the icon.
     */
    public static Drawable getComponentIcon(ComponentName componentName) {
        Drawable componentIcon = null;
        if (null != componentName) {
            String packageName = null;
            try {
                componentIcon = getActivityIcon(componentName);
            } catch (Exception e) {
            }

            // Reached only when getActivityIcon returned null, since its own catch already
            // substitutes a default icon when the lookup throws.
            if (null == componentIcon) {
                packageName = componentName.getPackageName();
                if (!TextUtils.isEmpty(packageName)) {
                    getPackageIcon(packageName);
                }
            }
        }
        return componentIcon;
    }

    /**
     * Try to get the account from AppLockPrefs; if it is not there, get the
     * account from the global settings or from the device accounts.
     * 
     * @return the account name, or an empty string if none is found
     */
    public static String getAccountName() {
        String account = AppLockPrefs.getInstance().getAccount();
        if (TextUtils.isEmpty(account)) {
            // get account using old settings database.
            account = GlobalPref.getInstance().getAntiThiefGcmEmail();
            if (!TextUtils.isEmpty(account)) {
                // if succeeded, update AppLockPrefs
                AppLockPrefs.getInstance().setAccount(account);
            } else {
                // This is the last fallback. The first device account is written to both the
                // app-lock account and the intruder-selfie account before returning, so later
                // calls succeed at the first prefs read.
                try {
                    Account accounts = AccountUtils.getAccount(MobileDubaApplication
                            .getInstance().getApplicationContext());
                    if (null != accounts) {
                        AppLockPrefs.getInstance().setAccount(accounts.name);
                        AppLockPrefs.getInstance().setIntruderSelfieAccount(
                                accounts.name);
                        return accounts.name;
                    }
                } catch (Exception nameFoundException) {
                }

                // failed to get account. Just return something
                account = "";
            }
        }

        return account;
    }

    public static boolean isPackageEnabled(String pkg) {

        // The call-block pseudo-package has no ApplicationInfo, so it counts as enabled before any
        // lookup. pkg must not be null, because equals is called on it.
        if (pkg.equals(":applock.call_block")) {
            return true;
        }
        PackageManager pm = MobileDubaApplication.getInstance().getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
            return ai != null && ai.enabled;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isLauncherPackage(String packageName) {
        // The checks run in order: empty name, the negative cache, two fixed package names treated
        // as launchers, then a scan of every LAUNCHER-category activity. A miss here is not added
        // to nonLauncherPackages.
        boolean result = false;
        if (TextUtils.isEmpty(packageName)) {
            result = false;
        } else if (nonLauncherPackages.contains(packageName)) {
            result = false;
        } else if ("com.xiaomi.payment".equals(packageName)) {
            result = true;
        } else if ("com.infraware.polarisviewer5".equals(packageName)) {
            result = true;
        } else {
            List<ResolveInfo> resolveList = queryLauncherActivities();
            if (resolveList != null) {
                for (ResolveInfo r : resolveList) {
                    // The first activity of the package found in the launcher query returns true
                    // at once. A null query result leaves the result false.
                    if (r.activityInfo != null && r.activityInfo.packageName.equals(packageName)) { return true; }
                }
            }
        }

        return result;

    }

    public static boolean isLauncherComponent(ComponentName cn) {
        boolean result = false;
        if (cn == null) {
            result = false;
        } else {
            String packageName = cn.getPackageName();

            // The negative cache is checked first, so a cached package skips every lookup below,
            // including the home and special-device checks.
            if (nonLauncherPackages.contains(packageName)) {
                result = false;
            } else if (DeviceHelper.isSpecialDevice() && "com.android.packageinstaller".equals(packageName)) {
                result = true;
            } else {
                Context context = MobileDubaApplication.getInstance();
                ResolveInfo homeResolve = getHomeResolveInfo(context);
                // An exact class-and-package match with the recents activity counts as a launcher.
                // On API 20 and above getHomeResolveInfo always returns null, so this branch is
                // skipped there.
                if (homeResolve != null && cn.getClassName().equals(homeResolve.activityInfo.name)
                        && cn.getPackageName().equals(homeResolve.activityInfo.packageName)) {
                    result = true;
                } else if ("com.xiaomi.payment".equals(packageName)) {
                    result = true;
                } else if (packageName.equals("com.infraware.polarisviewer5")) {
                    result = true;
                } else {

                    // compare with all launcher intent resolutions
                    List<ResolveInfo> resolveList = queryLauncherActivities();
                    // When the launcher query succeeds and nothing matches, the package is cached
                    // as non-launcher. A null query result caches nothing, so a later call retries
                    // the query.
                    if (resolveList != null) {
                        for (ResolveInfo r : resolveList) {
                            if (r != null && r.activityInfo != null
                                    && r.activityInfo.packageName.equals(packageName)) { return true; }
                        }
                        // cache non launcher packages
                        nonLauncherPackages.add(packageName);
                    }
                }
            }
        }

        return result;
    }

    public static boolean hasCachedCapability() {
        // Computed once from the two FeatureChecks calls and then served from cachedFlagQ.
        if (null == cachedFlagQ) {
            cachedFlagQ = FeatureChecks.isBaseVariant() || FeatureChecks.isVariantH();
        }
        return cachedFlagQ;
    }

    /**
     * Component changes are ignored while the keyguard is locked.
     */
    public static boolean isKeyguardCheckEnabled() {
        return true;
    }

    /**
     * Unlocking the last locked app shows the intro first.
     */
    public static boolean isLastAppWarningEnabled() {
        return true;
    }

    public static boolean checkCapability() {
        boolean processed = false;
        if (!FeatureChecks.isFeatureSupported()) {
            processed = false;
        }
        else if (hasCachedCapability()) {
            processed = true;
        }

        if (processed && isCachedVariantH()) {
            processed = checkVariantQ();
        } else if (processed && isCachedVariantI()) {
            processed = checkVariantI();
        } else if (processed && isCachedVariantJ()) {
            processed = checkVariantJ();
        }
        return processed;
    }

    private static boolean checkVariantQ() {
        return FeatureChecks.isVariantHReady();
    }

    private static boolean checkVariantI() {
        return FeatureChecks.isVariantIReady();
    }

    private static boolean checkVariantJ() {
        return FeatureChecks.isVariantJReady();
    }

    public static boolean isCachedVariantH() {
        // The assignment inside the conditional expression caches the first answer, so
        // FeatureChecks is called only once per process for each of these three flags.
        return (null != cachedFlagH ? cachedFlagH : (cachedFlagH = FeatureChecks.isVariantH()));
    }

    public static boolean isCachedVariantI() {
        return (null != cachedFlagI ? cachedFlagI : (cachedFlagI = FeatureChecks.isVariantI()));
    }

    public static boolean isCachedVariantJ() {
        return (null != cachedFlagJ ? cachedFlagJ : (cachedFlagJ = FeatureChecks.isVariantJ()));
    }

    /**
     * Checks if the given package is in the exemption list.
     * 
     * @param pkgName The package to be checked.
     * @return true if the package is exempted. false otherwise.
     */
    public static boolean isExemptPackage(String pkgName) {
        return exemptPackages.contains(pkgName);
    }

    /**
     * Checks if this is one of the Google Services processes.
     * 
     * @param pkgName package name of the process string
     * @return true if this is a Google Services process.
     */
    public static boolean isGoogleServicesPackage(String pkgName) {
        // This is a prefix match, so any name starting with that string counts. A null name
        // throws.
        return pkgName.startsWith("com.google.android.gsf");
    }

    /**
     * Find all activities with MAIN "HOME" category and refresh
     * the launcher packages list. Also, if the system launcher
     * app is not stored yet, store the first system home app.
     */
    public synchronized static void refreshLauncherPackages() {
        List<ResolveInfo> homesList = null;
        ArrayList<String> list = new ArrayList<>();
        Context context = MobileDubaApplication.getInstance();
        if (context != null) {
            context = context.getApplicationContext();
            if (context != null) {
                PackageManager pm = context.getPackageManager();

                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_HOME);

                try {
                    homesList = pm.queryIntentActivities(intent, 0);
                } catch (Exception e) {
                }
            }
        }

        // If the context was missing or the query failed, the three fixed entries below are still
        // stored, so the saved launcher list is never empty.
        if (homesList != null && homesList.size() > 0) {
            for (int i = 0; i < homesList.size(); i++) {
                ResolveInfo homePackage = homesList.get(i);
                if ((homePackage.activityInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0) {
                    // Only the first system home app seen while the stored value is empty is
                    // saved. Later refreshes never overwrite it, even when the device launcher
                    // changes.
                    if ("".equals(AppLockPrefs.getInstance().getSystemLauncherApp())) { // first
                                                                                        // time
                        AppLockPrefs.getInstance().setSystemLauncherApp(
                                        homePackage.activityInfo.packageName);
                    }
                }

                // Every home activity adds its package, so a package with two home activities
                // appears twice in the stored list.
                list.add(homePackage.activityInfo.packageName);
            }
        }

        // manually add some known exceptions to the launcher packages list.
        list.add("com.android.systemui");
        list.add("com.google.android.launcher");
        list.add("com.sec.knox.app.container"); // samsung Knox platform

        // The stored launcher list is replaced on each refresh rather than merged.
        AppLockPrefs.getInstance().setLauncherApps(list);
    }

    private static List<ResolveInfo> queryLauncherActivities() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = null;
        try {
            // The query goes through PackageInfoCache. Any exception yields null, which callers
            // treat as no launcher activities.
            list = PackageInfoCache.getInstance().queryResolveInfos(MobileDubaApplication
                    .getInstance().getApplicationContext(), intent, 0);
        } catch (Exception e) {
        }
        return list;
    }

    public static boolean tryOpenLauncher(Activity activity) {
        boolean result = false;

        // On one manufacturer's devices whose launcher receiver is present, that launcher is tried
        // first, and a successful start returns at once.
        if (Build.MANUFACTURER.equalsIgnoreCase("asus") && isAsusLauncherPresent()) {
            result = ActivityStarter.startActivitySafely(activity, AppLockSdkHelper
                    .createLaunchIntent("com.asus.launcher"));

            if (result) { return true; }
        }

        // Otherwise the launch intent of the lowest-priority provider is started. If that provider
        // is this app itself, nothing starts and the result stays false.
        ActiveProviderInfo pi = ProviderHelper.findLowestPriorityProvider();
        if (!pi.packageName.equals(
                MobileDubaApplication.getInstance().getPackageName())) {
            result = ActivityStarter.startActivitySafely(activity, AppLockSdkHelper
                    .createLaunchIntent(pi.packageName));
        }

        return result;
    }

    public static List<String> getLauncherActivityNames(Context c, String packageName) {
        // Returns the class names of a package's LAUNCHER activities. A null context or a query
        // failure gives an empty list, never null.
        List<String> activities = new ArrayList<>();
        if (c != null) {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.setPackage(packageName);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setFlags(128);

            try {
                PackageManager pm = c.getPackageManager();
                List<ResolveInfo> infoList = pm.queryIntentActivities(mainIntent, 0);
                if (infoList != null) {
                    for (ResolveInfo i : infoList) {
                        if (i == null)
                            continue;
                        activities.add(i.activityInfo.name);
                    }
                }
            } catch (Exception e) {
            }
        }
        return activities;
    }

    public static void openHomeScreen(Context context) {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ResolveInfo ri = context.getPackageManager().resolveActivity(
                startMain, 0);

        final String launcherApp = AppLockPrefs.getInstance().getSystemLauncherApp();

        // The intent is pinned to the stored system launcher only when the default HOME resolution
        // is unexported or belongs to the 'android' package, and refreshLauncherPackages has
        // already stored a launcher. Otherwise the system resolves HOME normally.
        if (null != ri && null != ri.activityInfo
                && (!ri.activityInfo.exported || ("android".equals(ri.activityInfo.packageName))) && null != launcherApp
                && !"".equals(launcherApp)) {
            // target the stored system launcher directly
            startMain.setPackage(launcherApp);
        }

        // When WindowDefender reports its flagged foreground state, a back action goes through the
        // lock service before HOME is started.
        if (WindowDefender.getInstance()
                .isFacebookForeground()) {
            LockServiceClient.sendBackAction();
        }

        ActivityStarter
                .startActivitySafely(context, startMain);
    }

    public static Toast makeToast(String msg) {
        Toast mToast = null;
        try {

            // The layout and view ids are resolved against the application context. The toast is
            // only built, not shown.
            View view = ViewInflater.inflate(
                    MobileDubaApplication.getInstance(), R.layout.fb);
            TextView text = (TextView) view.findViewById(R.id.a64);
            text.setText(msg);

            mToast = new Toast(MobileDubaApplication.getInstance()
                    .getApplicationContext());
            mToast.setView(view);
            mToast.setDuration(Toast.LENGTH_SHORT);
        } catch (Exception e) {
            mToast = null;
        }
        return mToast;
    }

    public static CallInfo lookupContact(String incomingNumber) {

        String recognized_name = null;
        String formattedNumber_CID = null;
        String number = incomingNumber;

        // An empty or null number skips the query, and only the raw number ends up in the
        // CallInfo.
        if (!TextUtils.isEmpty(number)) {
            Context _context = MobileDubaApplication.getInstance();
            final Uri baseUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));
            Cursor contactLookup = null;
            try {
                contactLookup = _context.getContentResolver().query(
                        baseUri, new String[] {
                                ContactsContract.PhoneLookup._ID,
                                ContactsContract.PhoneLookup.DISPLAY_NAME,
                                ContactsContract.PhoneLookup.NUMBER
                        }, null, null, null);

                // Only the first row is read. Columns 1 and 2 follow the projection order, so they
                // are the display name and the stored number. No match or a failed query leaves
                // both null.
                if (contactLookup != null && contactLookup.moveToNext()) {
                    recognized_name = contactLookup.getString(1);
                    formattedNumber_CID = contactLookup.getString(2);
                }

            }
            catch (Exception e) {
            }
            finally {
                // The cursor is closed in finally, so a failed read does not leave it open.
                if (contactLookup != null) {
                    contactLookup.close();
                }
            }
        }

        return new CallInfo(recognized_name, formattedNumber_CID, number);
    }

    public static String getAppLabel(String pkgName) {

        PackageInfo packageInfo = null;

        try {
            // A failed package lookup prints the stack trace and leaves packageInfo null, which
            // sends the call to the fixed labels below.
            packageInfo = PackageInfoCache.getInstance().getPackageInfo2(pkgName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        PackageManager packageManager;
        Context context;

        context = MobileDubaApplication.getInstance();
        packageManager = context.getApplicationContext().getPackageManager();

        ApplicationInfo app = packageInfo != null ? packageInfo.applicationInfo : null;
        if (app != null) {
            // An installed package gets its label loaded through the PackageManager.
            return (String) app.loadLabel(packageManager);
        } else {
        	// The pseudo-package ids shared with getPackageIcon and quickSettingItems map to
        	// string resources. Any other unknown id is returned unchanged, so a non-null id never
        	// yields null here.
        	if("Phone".equals(pkgName)) {
        		return context.getResources().getString(R.string.hn);
        	} else if("WiFi".equals(pkgName)) {
        		return context.getResources().getString(R.string.l9);
        	} else if("Bluetooth".equals(pkgName)) {
        		return context.getResources().getString(R.string.l3);
        	} else if("Mobile data".equals(pkgName)) {
        		return context.getResources().getString(R.string.l6);
        	} else if("IncomingCall".equals(pkgName)) {
        		return context.getResources().getString(R.string.hl);
        	} else {
        		return pkgName;
        	}
        }
    }

    public static void openPlayStoreListing(String packageName, String source) {
        Context c = MobileDubaApplication.getInstance().getApplicationContext();
        // Source is appended as the utm_source referrer with '=' pre-encoded as %3D. Neither
        // packageName nor source is encoded here.
        Intent linkIntent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName
                        + "&referrer=utm_source%3D" + source));
        linkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        linkIntent.setPackage("com.android.vending");
        // setData replaces the https URI given to the constructor, so the intent pinned to the
        // store app opens the market: URI.
        linkIntent.setData(Uri.parse("market://details?id=" + packageName + "&referrer=utm_source%3D"
                + source));
        // This is the same back action that openHomeScreen sends before leaving the foreground
        // app.
        if (WindowDefender.getInstance().isFacebookForeground()) {
            LockServiceClient.sendBackAction();
        }
        // If no activity starts for the store app intent, the https listing is opened in any
        // handler, again as a new task.
        if (!ActivityStarter.startActivitySafely(c, linkIntent)) {
            Intent webIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName
                            + "&referrer=utm_source%3D" + source));
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityStarter.startActivitySafely(c, webIntent);
        }
    }

    /**
     * Returns the recents toggle activity on API level 19 and below,
     * otherwise null.
     */
    public static ResolveInfo getHomeResolveInfo(Context ctx) {
        // KITKAT is API 19, so only API 19 and below reach the lookup.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? null : queryHomeResolveInfo(ctx);
    }

    public static ResolveInfo queryHomeResolveInfo(Context ctx) {
        // queryIntentActivityOptions is given the two recents actions as specifics and the first
        // one as the main intent, and the first result is kept. recentsResolved is set even when
        // nothing matched, so a null answer is cached too. A null context skips the lookup and
        // leaves the state unresolved.
        if (!recentsResolved && ctx != null) {
            Intent intent = new Intent();
            intent.setAction(recentsToggleAction);
            Intent intentAlt = new Intent();
            intentAlt.setAction(recentsToggleActionAlt);
            Intent[] alternatives = new Intent[2];
            alternatives[0] = intent;
            alternatives[1] = intentAlt;
            List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivityOptions(
                    null, alternatives, intent, 0);
            if (list != null && !list.isEmpty())
                recentsResolveInfo = list.get(0);
            recentsResolved = true;
        }
        return recentsResolveInfo;
    }

    /**
     * Checks whether the transition is from the recents activity to the
     * keyguard.
     */
    public static boolean isKeyguardTransition(ComponentName from, ComponentName to) {
        // Returns true only on API 19 or below, and only on a device DeviceUtils marks as
        // keyguard-affected. From must be exactly the resolved recents activity, and to must
        // belong to the keyguard package. Any null in the chain gives false before the string
        // comparisons run.
        ResolveInfo ri = getHomeResolveInfo(MobileDubaApplication.getInstance());
        return null != from
                && null != to
                && null != ri
                && null != ri.activityInfo
                && null != ri.activityInfo.name
                && null != ri.activityInfo.packageName
                && DeviceUtils.isKeyguardAffectedDevice()
                && ri.activityInfo.name.equals(
                        from.getClassName())
                && ri.activityInfo.packageName.equals(
                        from.getPackageName())
                && "com.android.keyguard".equals(to.getPackageName());
    }

    /**
     * Checks if this package is one of the quick settings app ids
     *
     * @param pkgName package name of the process string
     * @return true if it is
     */
    public static boolean isQuickSettingItem(String pkgName) {
        return quickSettingItems.contains(pkgName);
    }

    public static int getQuickSettingStringRes(String appId) {
        // Returns -1 for any id without a resource, including null, so callers must check before
        // passing it to getString. These ids map to different resources than the labels in
        // getAppLabel.
        int result = -1;

        if ("WiFi".equals(appId)) {
            result = R.string.a8q;
        } else if ("Bluetooth".equals(appId)) {
            result = R.string.a21;
        } else if ("Mobile data".equals(appId)) {
            result = R.string.a34;
        } else if ("IncomingCall".equals(appId)) {
            result = R.string.a4r;
        }

        return result;
    }

    /**
     * Returns true if the device check passes and no lock package is set.
     */
    public static boolean needsSetup() {
        if (DeviceHelper.isNotRestricted()) {
            String lockedPackage = AppLockSdkHelper.getLockedPackage();

            // A null or empty locked package counts as unset, but only when the device check
            // passes.
            if (TextUtils.isEmpty(lockedPackage)) { return true; }
        }

        return false;
    }

    /**
     * Returns true if setup is needed and this process is the SDK package
     * owner.
     */
    public static boolean shouldShowSetupPrompt() {
        if (needsSetup()) { return AppLockSdkHelper.isSdkPackageOwner(); }

        return false;
    }

    public static void refreshSdkState() {
        // Fetches the banner for the default placement and refreshes it only when it is the view
        // implementation. Any other banner type, or null, is left alone.
        AdBanner ad = AdManager
                .getBanner(
                        MobileDubaApplication.getInstance(),
                        AdManager.getDefaultPlacement());
        if (ad instanceof AdBannerView) {
            AdBannerView adbv = (AdBannerView) ad;
            adbv.refresh();
        }
    }

    public static void addLockedPackage(String componentName) {
        // Appends the component to the comma-separated unlocked-app value, starting fresh when
        // that value is empty so no leading comma appears. The same name can be appended more than
        // once.
        String unlockedApps = AppLockPrefs.getInstance().getUnlockedApp();
        if (TextUtils.isEmpty(unlockedApps)) {
            AppLockPrefs.getInstance().setUnlockedApp(componentName);
        } else {
            AppLockPrefs.getInstance().setUnlockedApp(
                    unlockedApps + "," + componentName);
        }
        // Afterwards the component is dropped from whichever recommendation list holds it.
        removeFromLists(componentName);
    }

    public static void startChangePassword(Context context,
            VerifyMethod method, Intent backTarget) {
        GlobalPref prefs = GlobalPref.getInstance();
        // The pattern-verified flag is set in GlobalPref before the change-password screen
        // launches.
        prefs.setCmsPatternVerified(true);

        Intent intent = new Intent(context, AppLockChangePasswordActivity.class);
        // The verify method is passed as its enum ordinal, so reordering VerifyMethod constants
        // changes what the receiving activity reads. backTarget goes under the 'intent' extra.
        intent.putExtra("extra_password_implementation",
                method.ordinal());
        intent.putExtra("intent", backTarget);
        // NEW_TASK lets a non-activity context start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityStarter.startActivitySafely(context, intent);
    }

    public static void updateFlagFile(int protectedItemsMask) {
        final String applockDir = StorageUtils
                .getFilesDirPath(MobileDubaApplication
                        .getInstance());
        if (null != applockDir) {
            try {
                File flagFile = new File(applockDir,
                        "applock.flag");
                // A positive mask touches 'applock.flag' in the files directory, and zero or a
                // negative mask deletes it. A null directory skips both, and an IOException from
                // touching is only printed.
                if (protectedItemsMask > 0) // lock selected apps
                {
                    StorageUtils.touchFile(flagFile);
                } else {
                    // delete flag file since no protection is set
                    flagFile.delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isDailyCheckDue() {
        boolean result = false;

        // check if 24 hours have elapsed since the stored time
        long iterationCheckTime = AppLockPrefs.getInstance()
                .getUnlockAllAppsDialogShowTime();
        long curTime = System.currentTimeMillis();
        // A stored time of 0 means never set. It counts as due and starts the clock.
        if (iterationCheckTime == 0) {
            result = true;
            AppLockPrefs
                    .getInstance()
                    .setUnlockAllAppsDialogShowTime(curTime);
        } else {
            // Due only when strictly more than 86,400,000 ms have passed, and then the stored time
            // resets to now. Example: stored at t, a call at t+86,400,000 gives false and one
            // millisecond later gives true. A clock set backwards gives a negative difference, so
            // the check is not due.
            result = (curTime - iterationCheckTime > 24 * 60 * 60 * 1000);

            if (result) {
                // initialize iteration show time
                AppLockPrefs
                        .getInstance()
                        .setUnlockAllAppsDialogShowTime(curTime);
            }
        }

        return result;
    }

    public static boolean isMessagingPackage(String pkgName) {
        return messagingPackages.contains(pkgName);
    }

    /**
     * return (w<h) ? w : h. actually returns w when (h==w).
     */
    public static int getScreenMinSize() {
        WindowManager wm = (WindowManager) MobileDubaApplication
                .getInstance().getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        // A null default display gives 0 instead of a size.
        if (null == display) { return 0; }

        // HONEYCOMB_MR2 is API 13. Earlier levels use the display's width and height getters, and
        // later ones fill a Point through getSize. Both paths return the smaller side.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            return Math.min(display.getWidth(), display.getHeight());
        }

        final Point size = new Point();
        display.getSize(size);
        return Math.min(size.x, size.y);
    }

    public static void removeFromLists(String pkgName) {
        // The unlocked recommendation list is tried only when the name is absent from the locked
        // one. A name stored in both lists keeps its unlocked entry.
        if (isInLockedList(pkgName)) {
            removeFromLockedList(pkgName);
        } else if (isInUnlockedList(pkgName)) {
            removeFromUnlockedList(pkgName);
        }
    }

    public static boolean isInLockedList(String pkgName) {
        // An empty stored string splits into one empty token, so the set here always has at least
        // one element and the result is a plain membership test.
        List<String> lockedList = Arrays.asList(AppLockPrefs.getInstance()
                .getRecommendByInstallMonitorAppList().split(","));
        HashSet<String> packagesInLocked = new HashSet<>(
                lockedList);

        if (null != packagesInLocked && packagesInLocked.size() > 0) { return packagesInLocked
                .contains(pkgName); }
        return false;
    }

    public static void removeFromLockedList(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            List<String> lockedList = Arrays.asList(AppLockPrefs
                    .getInstance().getRecommendByInstallMonitorAppList().split(","));
            // The list is rebuilt through a HashSet, so duplicates collapse and the rejoined order
            // follows the set's iteration, not the stored order. An empty name skips the update
            // entirely.
            HashSet<String> packagesInLocked = new HashSet<>(
                    lockedList);

            if (packagesInLocked.size() > 0) {
                packagesInLocked.remove(pkgName);
                AppLockPrefs
                        .getInstance()
                        .setRecommendByInstallMonitorAppList(TextUtils.join(",", packagesInLocked.toArray()));
            }
        }
    }

    private static List<String> splitToList(String source) {
        List<String> lockedList = null;
        // A null source maps to an empty list. Otherwise Arrays.asList gives a fixed-size view of
        // the split array, which callers copy into a set before changing it.
        if (null == source) {
            lockedList = new ArrayList<>();
        } else {
            lockedList = Arrays.asList(source.split(","));
        }

        return lockedList;
    }

    public static boolean isInUnlockedList(String pkgName) {
        // A null stored value goes through splitToList to an empty set, so the result is false.
        List<String> unlockedList = splitToList(AppLockPrefs.getInstance()
                .getRecommendByInstallMonitorEnforceDialogAppList());
        HashSet<String> packagesInUnlocked = new HashSet<>(
                unlockedList);
        if (packagesInUnlocked.size() > 0) { return packagesInUnlocked
                .contains(pkgName); }
        return false;
    }

    public static void removeFromUnlockedList(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            // The same set-based rewrite as removeFromLockedList applies, with the same collapsed
            // duplicates and changed order.
            List<String> lockedList = splitToList(AppLockPrefs
                    .getInstance().getRecommendByInstallMonitorEnforceDialogAppList());
            HashSet<String> packagesInLocked = new HashSet<>(
                    lockedList);
            if (packagesInLocked.size() > 0) {
                packagesInLocked.remove(pkgName);
                AppLockPrefs
                        .getInstance()
                        .setRecommendByInstallMonitorEnforceDialogAppList(TextUtils.join(",", packagesInLocked.toArray()));
            }
        }
    }

    public static boolean needsFirstTimeSetup() {
        // make sure all are NOT set
        return (!hasBoundAccount() && !AppLockPrefs
                .getInstance().isSafeQuestionSet());
    }

    public static ActivityManager.RunningServiceInfo findDefendService(ActivityManager am) {
        if (null == am)
            return null;

        ActivityManager.RunningServiceInfo result = null;

        try
        {
            // Scans up to 100 running services for this app's DefendService, comparing package and
            // class case-insensitively. When several entries match, the last one seen is returned.
            List<ActivityManager.RunningServiceInfo> runningService = am
                    .getRunningServices(100);
            if (runningService != null && runningService.size() > 0) {
                Iterator<ActivityManager.RunningServiceInfo> iterator = runningService.iterator();
                while (iterator.hasNext()) {
                    ActivityManager.RunningServiceInfo service = iterator
                            .next();
                    ComponentName ser = service.service;
                    if (null != ser
                            && (ser
                                    .getPackageName()
                                    .equalsIgnoreCase(
                                            MobileDubaApplication
                                                    .getInstance()
                                                    .getPackageName()))
                            && "ks.cm.antivirus.defend.DefendService"
                                    .equalsIgnoreCase(ser.getClassName())) {
                        result = service;
                    }
                }
            }
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    /**
     * Checks whether a broadcast receiver for the ASUS launcher action is
     * present.
     *
     * @return true if ASUS launcher is present, false otherwise.
     */
    public static boolean isAsusLauncherPresent() {
        boolean result = false;

        Intent intent = new Intent("com.alterel.applocklib.intent.receiver.ASUS_LAUNCHER");
        try {
            List<ResolveInfo> receivers = MobileDubaApplication
                    .getInstance().getPackageManager()
                    .queryBroadcastReceivers(intent, 0);
            // True when at least one broadcast receiver answers the intent. A query failure is
            // printed and leaves the result false.
            result = (receivers != null && !receivers.isEmpty());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean hasLockSecret() {
        String passcode = AppLockPrefs.getInstance().getPasscode();
        String pattern = LockPatternManager.getInstance().getPattern();

        // True if either a passcode or a pattern is stored. Both must be empty for it to return
        // false.
        return !TextUtils.isEmpty(passcode) || !TextUtils.isEmpty(pattern);
    }

    public static boolean isCameraComponent(ComponentName cn) {
        boolean result = false;
        if (cn == null) {
            result = false;
        } else {
            String packageName = cn.getPackageName();
            // Only that one package counts, matched case-insensitively, so other camera apps
            // return false.
            result = "com.android.camera".equalsIgnoreCase(packageName);
        }

        return result;
    }

    public static boolean isOwnPackage(String packageName) {
        // A null name throws, because equals is called on it.
        return packageName.equals(MobileDubaApplication.getInstance()
                .getPackageName());
    }

    /**
     * Announces to other apps that AppLock is active and applies the setup
     * preferences found in AppLockPrefs.
     */
    public static void announceAppLockActive() {

        Intent widgetUpdateIntent = null;

        // The activated flag is read here and set further down, so the widget update intent is
        // built only on the call that first activates.
        if (!AppLockPrefs.getInstance().isActivated()) // only send update broadcast for first time activation
        {
            widgetUpdateIntent = new Intent(MobileDubaApplication
                    .getInstance(), AppLockWidgetProviderControl.class);
            widgetUpdateIntent.setAction("");
        }

        // The active broadcast goes out on every call and carries this process name under the
        // 'host' extra.
        Intent activeBroadcast = new Intent(
                "com.alterel.applocklib.intent.receiver.APPLOCK_ACTIVE");
        activeBroadcast.putExtra("host", MobileDubaApplication
                .getInstance().getProcessName());
        MobileDubaApplication.getInstance()
                .sendBroadcast(activeBroadcast);

        AppLockPrefs.getInstance().setActivated(true);
        AppLockPrefs.getInstance().markMenuClicked();

        // Trigger phone account cache
        getAccountName();

        LockServiceClient.requestLockCheck();

        // Entries starting with '?' are system toggles stored as flags, not apps. Any other
        // non-empty entry is locked by the part before '::'. Example: 'pkg::Act' locks 'pkg' and
        // adds it to the set, while '?wifi' only sets the wifi flag.
        String[] selectedAppsArray = AppLockPrefs
                .getInstance().getAppsToBeLocked().split(
                        ",");
        HashSet<String> selectedApps = new HashSet<>();
        selectedApps.clear();
        for (String selectedApp : selectedAppsArray) {
            if (TextUtils.isEmpty(selectedApp)) {
                continue;
            } else if (selectedApp.equals("?bluetooth")) {
                AppLockPrefs.getInstance().setSyslockBluetoothLocked(true);
            } else if (selectedApp.equals("?wifi")) {
                AppLockPrefs.getInstance().setSyslockWifiLocked(true);
            } else if (selectedApp.equals("?mobiledata")) {
                AppLockPrefs.getInstance().setSyslockMobileDataLocked(true);
            } else {
                // entries may have the form "package::activity"
                String[] appItem = selectedApp.split("::");
                LockServiceClient.lockApps(appItem[0]);
                selectedApps.add(appItem[0]);
            }
            // Every non-empty entry is reported, system toggles included, and empty entries are
            // skipped by the continue above.
            AppLockReporter.reportAppLockNamed(2, 19, selectedApp, 1);
            AppLockReporter.reportEvent(
                    new AppLockPromotionReport(1, selectedApp), 1);
        }

        // update the list
        String selectedApksString = TextUtils.join(",", selectedApps
                .toArray());
        // The locked list is replaced by the collected package set. System toggle entries and
        // activity suffixes are therefore dropped from it, and duplicate packages collapse.
        AppLockPrefs.getInstance()
                .setLockedPackageList(selectedApksString);

        LockServiceClient.requestBackgroundCheck();

        // turn on monitoring when there are locked apps
        if (!TextUtils.isEmpty(selectedApksString)
                && selectedApksString.length() > 0) {
            LockServiceClient.resumeMonitoring();
        }

        // The widget broadcast goes last, after the locked list and monitoring state are updated.
        if (null != widgetUpdateIntent) {
            MobileDubaApplication.getInstance()
                    .sendBroadcast(widgetUpdateIntent);
        }
    }

    public static void clearAppData() {
        Method[] clearUserData;
        ActivityManager am;
        // API LEVEL 19 AND OVER
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am = (ActivityManager) MobileDubaApplication.getInstance()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (null != am) {
                final boolean result = am.clearApplicationUserData();
                if (!result) {
                    CleanDataReport clean_report = new CleanDataReport(
                            ManageSpaceActivity.sDlgType,
                            (byte) 3);
                    EventReporter.getInstance().report(clean_report);
                }

            }
        }
        // below API LEVEL 19, via reflection
        else {
            am = (ActivityManager) MobileDubaApplication.getInstance()
                    .getSystemService(Context.ACTIVITY_SERVICE);

            if (null != am) {
                try {
                    // Below API 19, the manager class's declared methods are scanned for the name
                    // and the first match is invoked with this package and a ClearDataObserver. If
                    // no method matches, nothing is invoked and nothing is reported.
                    clearUserData = Class.forName(am.getClass().getName())
                            .getDeclaredMethods();
                    for (Method method : clearUserData) {
                        // Method.toString includes the full signature, so any overload whose text
                        // contains the name qualifies. Only the first one found is called.
                        if (method.toString().contains("clearApplicationUserData")) {
                            method.setAccessible(true);
                            method.invoke(
                                    am,
                                    MobileDubaApplication.getInstance().getPackageName(),
                                    new ClearDataObserver());
                            break;
                        }
                    }
                } catch (InvocationTargetException e) {
                    CleanDataReport clean_report = new CleanDataReport(
                            ManageSpaceActivity.sDlgType,
                            (byte) 3);
                    EventReporter.getInstance().report(
                            clean_report);
                } catch (IllegalAccessException e) {
                    CleanDataReport clean_report = new CleanDataReport(
                            ManageSpaceActivity.sDlgType,
                            (byte) 3);
                    EventReporter.getInstance().report(
                            clean_report);
                } catch (ClassNotFoundException e) {
                    CleanDataReport clean_report = new CleanDataReport(
                            ManageSpaceActivity.sDlgType,
                            (byte) 3);
                    EventReporter.getInstance().report(
                            clean_report);
                }
            }
        }
    }

    /**
     * Removes all newlines from text
     * 
     * @param text the text to strip the newlines from
     */
    public static String stripNewlines(String text) {
        try {
            // Only '\n' is removed, so carriage returns stay. Null and empty input are returned
            // unchanged, and any exception returns the input as is.
            return TextUtils.isEmpty(text) ? text : text.replaceAll("\n", "");
        } catch (Exception e) {
            return text;
        }
    }

    public static CommonDialog createDialog(final Activity host, final View.OnClickListener listener) {

        // Builds a style-4 CommonDialog with a centered message and the two-button panel from
        // createDialogView as its content. The dialog is returned without being shown.
        CommonDialog dlg = new CommonDialog(host);
        dlg.setStyle(4);
        dlg.setupDefaults();
        dlg.setTitle(
                (CharSequence) host.getString(R.string.gx));
        dlg.setMessage(
                (CharSequence) host.getString(R.string.po));
        dlg.setContentView(createDialogView(listener));
        dlg.setMessageGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = dlg.getMessageLayoutParams();
        // Margins are converted from dp. The message gets 20 dp top, 22 dp bottom and 25 dp on
        // each side, and the content gets 25 dp sides with no top gap.
        params.bottomMargin = DimenUtils.dpToPx(22.0f);
        params.topMargin = DimenUtils.dpToPx(20.0f);
        params.leftMargin = params.rightMargin = DimenUtils.dpToPx(25.0f);
        dlg.setMessageLayoutParams(params);

        params = dlg.getContentLayoutParams();
        params.leftMargin = params.rightMargin = DimenUtils.dpToPx(25.0f);
        params.topMargin = 0;
        dlg.setContentLayoutParams(params);
        return dlg;
    }

    private static View createDialogView(View.OnClickListener listener) {
        // Inflated with the application context and no parent. Both clickable views share one
        // listener, so it must tell them apart by view id.
        LayoutInflater inflater = LayoutInflater.from(MobileDubaApplication.getInstance());
        View panel = inflater.inflate(R.layout.cl, null);
        panel.findViewById(R.id.t1).setOnClickListener(listener);
        panel.findViewById(R.id.t2).setOnClickListener(listener);
        return panel;
    }
}
