/*
 * Singleton that collects scan results and risk flags and turns them into counts for display.
 * Creating the instance starts a full LoadScanStateTask load of counts, ignored and trusted
 * packages and cached Wi-Fi records. addResult files each result as virus or unknown. When
 * notifyEnabled is set, it posts a message to a main-thread handler that runs a lighter reload and
 * then calls dataListener. getSummary and getRiskItemCount derive totals from the lists and flags,
 * and nearly every accessor synchronizes on the instance, as LoadScanStateTask does when replacing
 * trustedApps.
 */
package ks.cm.antivirus.scan;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cmsecurity.notimanager.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.neweng.DataInterface;
import ks.cm.antivirus.neweng.IApkResult;
import ks.cm.antivirus.scan.result.PackageHelper;
import ks.cm.antivirus.scan.status.WifiLinkInfo;

/**
 * Scan status/result manager, to manage current scan status
 *
 */
public class ScanStatusManager {
    private static final String TAG = ScanStatusManager.class.getSimpleName();
    private static ScanStatusManager instance = null;
    
    /**
     * Off by default, so scheduleDataChanged does nothing until outside code sets it; results
     * added before then still land in the lists.
     */
    public boolean notifyEnabled = false;
    
    // List of apps to ignore
    HashSet<String> ignoredApps = new HashSet<String>();
    // List of apps to trust
    HashSet<String> trustedApps = new HashSet<String>();
    
    private String currentPackage;
    
    private boolean hasSystemRisk = false;
    private boolean hasPrivacyRisk = false;
    private boolean hasAppRisk = false;
    private boolean hasOtherRisk = false;
    
    private ScanSubType stage = ScanSubType.NOT_DEFINED;
    
    private boolean isCheckNeeded = false;
    private int ignoredCount = 0,
                whitelistCount = 0,
                safeCount = 0,
                unknownCount = 0,
                updatedCount = 0;
    private boolean hasNewApp = false,
                    hasMalware = false,
                    hasSuspiciousApp = false;
    
    /**
     * totalItems and threshold start at 100 and 20. LoadScanStateTask overwrites them, along with
     * threatCount and completedItems, from a background thread.
     */
    public int
            totalItems = 100,
            threatCount,
            threshold = 20,
            completedItems;
    public boolean
            isAutoScan = true,
            isScanStopped = false,
            hasAppLockNotice = false,
            isNetworkCheck = false,
            hasWarningItem = false,
            hasLeakItem = false,
            hasSpamItem = false,
            hasTrackerItem = false;
    
    private int
            retryCount = 0;
    private List<Object>
            pendingItems = new ArrayList<Object>();
    
    private long lastScanTime = 0L;
    
    private boolean hasPendingUpdate = false;
    
    /**
     * Scan state callback
     */
    private ScanStateCallback scanCallback = null;
    

    /**
     * Listener notified after the scan state is reloaded
     */
    DataChangeListener dataListener;
    
    /**
     * Bound to the main looper, so the reload task is started and dataListener is called on the
     * main thread, whatever thread called scheduleDataChanged.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
            case 1:
                // Passing false reloads only the threat count, item counts and threshold.
                new LoadScanStateTask(ScanStatusManager.this).execute(new Boolean[] { false });
                if (dataListener != null) {
                    dataListener.dataChanged();
                }
            default:
                break;
            }
        };
    };
    private boolean hasLoadedCache = false;
    private boolean countComputed = false;
    private int cachedCount = 0;
    private long cacheTime = 0L;
    private int scanRound = 0;
    int scanMode = 1;
    private boolean isUpdating = false;
    private boolean isRefreshing = false;
    private int selectedIndex = -1;
    private long lastUpdateTime = 0L;
    private double riskScore = 0;
    private int riskLevel = 0;
    private double averageScore = 0;
    private int newItemCount = 0;
    private int oldItemCount = 0;
    private int processedCount = 0;
    private String lastVersion = "";
    private boolean isDirty = false;
    private final ArrayList<IApkResult> virusResults = new ArrayList<IApkResult>();
    private final ArrayList<IApkResult> unknownResults = new ArrayList<IApkResult>();
    private final ArrayList<IApkResult> safeResults = new ArrayList<IApkResult>();
    private final List<Object> dataItems = new ArrayList<Object>();
    private final ArrayList<ScanSubType> trackedStages = new ArrayList<ScanSubType>();
    private final ArrayList<ScanSubType> completedStages = new ArrayList<ScanSubType>();
    private final ArrayList<Object> warningItems = new ArrayList<Object>();
    private ArrayList<WifiLinkInfo> scanItems = new ArrayList<WifiLinkInfo>();

    /**
     * Lazy creation under the class lock, so concurrent first calls create a single instance and
     * start a single load.
     */
    public static synchronized ScanStatusManager getInstance() {
        if (instance == null) {
            instance = new ScanStatusManager();
        }
        return instance;
    }
    
    /**
     * Starts the full load (true), so the ignored, trusted and Wi-Fi data begin filling in as soon
     * as the instance exists.
     */
    private ScanStatusManager() {
        new LoadScanStateTask(this).execute(new Boolean[] { true });
    }

    /**
     * Does current scan check has non-null/non-dummy package name?
     * @return <tt>true</tt> if it has a package name and it is not a dummy one. Else <tt>false</tt> 
     */
    
    public synchronized boolean hasCurrentPackage() {
        final String pkgName = getCurrentPackage();
        String dummyName = MobileDubaApplication.getInstance().getApplicationContext().getResources().getString(R.string.wc);
        
        return !TextUtils.isEmpty(pkgName) && !pkgName.equals(dummyName); 
    }
    
    /**
     * Get current package name, may return empty if previous is ignored.
     * @return
     */
    public synchronized String getCurrentPackage() {
        // With the clipboard clean setting off, the result is always empty. With it on, a value
        // equal to the last ignored clipboard data is blanked, and a currentPackage that was never
        // assigned comes back null.
        if (GlobalPref.getInstance().isClipboardCleanSetting()) {
            String pkgName = currentPackage;
            String ignored = GlobalPref.getInstance().getLastIgnoreClipboardData();
            if (!TextUtils.isEmpty(ignored)) {
                if (ignored.equals(pkgName)) {
                    pkgName = "";
                }
            }
            return pkgName;
        }
        return "";
    }
    
    /**
     * Get count of risk item(including summary) 
     * @return
     */
    public synchronized int getRiskItemCount() {
        final ScanSummary summary = getSummary();
        // Adds one for each flagged category on top of the summary count. Example: itemCount 2
        // with hasAppRisk and hasMalware set and nothing else gives 2 + 1 + 1 = 4. Three risk
        // flags together still add only 1.
        int count = summary.itemCount
                + ((hasSystemRisk || hasPrivacyRisk || hasAppRisk) ? 1 : 0)
                + (hasPendingUpdate ? 1 : 0)
                + ((hasMalware || hasSuspiciousApp) ? 1 : 0)
                + (hasCurrentPackage() ? 1 : 0)
                + (isAppLockNoticeNeeded() ? 1 : 0)
                + (hasWarningItems() ? 1: 0)
                + (getCachedCount() > 0 ? 1 : 0)
                + (hasTrackerItems() ? 1 : 0)
                +  (hasOtherRisk ? 1 : 0);
        return count;
    }
    
    /**
     * Get current risk summary, checking completed items. Not including those "special scan items".
     * 
     * @return
     */
    public synchronized ScanSummary getSummary() {
        // Level 3 is the default and stays when nothing is found or when only completedStages has
        // entries; any virus, unknown, tracked-stage or warning entry drops it to 2. Example: one
        // completed stage and one virus result give 2 items at level 2.
        int summaryLevel = 3;
        int countOfSuggested = virusResults.size();
        int countOfWarning = unknownResults.size();
        int countOfThreats = trackedStages.size();
        int countOfWifiThreats = warningItems.size();
        int countOfItems = completedStages.size() + countOfSuggested + countOfWarning + countOfThreats + countOfWifiThreats;
        if (countOfItems > 0) {
            if (countOfSuggested > 0 || countOfWarning > 0 || countOfThreats > 0 || countOfWifiThreats > 0) {
                summaryLevel = 2;
            } else {
                summaryLevel = 3;
            }
        }

        return new ScanSummary(countOfItems, summaryLevel);
    }

    /**
     * Schedules a reload of the scan state and a data-changed notification on the main thread.
     */
    public synchronized void scheduleDataChanged() {
        // Removing a pending message 1 before sending coalesces bursts: ten addResult calls before
        // the main thread runs produce one reload and one notification.
        if (handler != null && notifyEnabled) {
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
    }
    
    /**
     * Is this item a visible item for UI?
     * @param result
     * @return
     */
    public synchronized boolean isResultVisible(IApkResult result) {
        // Hidden when the package is in ignoredApps. From Ice Cream Sandwich on, home-screen
        // packages are hidden too; older releases skip that check.
        return !ignoredApps.contains(result.getPackageName())
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH
                || !PackageHelper.isHomePackage(MobileDubaApplication.getInstance(), result.getPackageName()));
    }
    
    /**
     * @param result
     */
    public synchronized void addResult(IApkResult result) {
        DataInterface.IVirusData data = result.getVirusData();
        // Null virus data counts as unknown. contains uses equals, so a result equal to one
        // already in the target list is not added again and triggers no notification.
        if (data != null && data.isVirus()) {
            if (virusResults != null && !virusResults.contains(result)) {
                virusResults.add(result);
                scheduleDataChanged();
            }
        } else {
            if (unknownResults != null && !unknownResults.contains(result)) {
                unknownResults.add(result);
                scheduleDataChanged();
            }
        }
    }
    
    /**
     * The Wi-Fi networks loaded from the records of earlier scans.
     */
    synchronized void setCachedScanItems(ArrayList<WifiLinkInfo> items) {
        // countComputed is not reset here, so getCachedCount keeps any count it has already
        // computed.
        scanItems = items;
        hasLoadedCache = true;
    }

    public synchronized int getCachedCount() {
        int count = 0;
        // The count is computed once, from the first non-empty list after a load. With no load yet
        // or an empty list it stays 0 and is retried on the next call. Example: three records of
        // which two are trusted give 2.
        if (hasLoadedCache && !countComputed && scanItems != null && scanItems.size() > 0) {
            for (WifiLinkInfo item : scanItems) {
                if (item.isTrusted()) { count++; }
            }
            this.cachedCount = count;
            countComputed  = true;
        }
        return cachedCount;
    }
    
    /**
     * Get copy of scan items found
     * @return
     */
    public synchronized ArrayList<WifiLinkInfo> copyScanItems() {
        // Shallow copy: callers can change the returned list without touching scanItems, but the
        // WifiLinkInfo objects are shared.
        ArrayList<WifiLinkInfo> items = new ArrayList<WifiLinkInfo>(this.scanItems);
        return items;
    }
    
    /**
     * Is app lock "notice"/banner required?
     * 
     * @return <tt>true</tt> to show a notice, <tt>false</tt> to disable it.
     */
    public synchronized boolean isAppLockNoticeNeeded() {
        return hasAppLockNotice && !AppLockPrefs.getInstance().isActivated();
    }
    
    /**
     * Any items for tracker?
     * @return <tt>true</tt> for tracker item(s).
     */
    public synchronized boolean hasTrackerItems() {
        return hasTrackerItem;
    }
    
    /**
     * Any warning items?
     * @return <tt>true</tt> for warning items.
     */
    public synchronized boolean hasWarningItems() {
        return hasWarningItem;
    }

    /**
     * Called from LoadScanStateTask's background thread; it reads only GlobalPref and touches no
     * instance state.
     */
    public HashSet<String> getIgnoredPackageSet() {
        HashSet<String> pkgList = new HashSet<String>();
        String ignoreString = GlobalPref.getInstance().getScanAppHoleWhite();
        // The preference holds packages separated by ';'. split drops trailing empty parts, so
        // 'a;b;' yields {a, b}, and repeated names collapse in the set.
        String[] packages = ignoreString.split(";");
        for (String pkg : packages) {
            pkgList.add(pkg);
        }
        return pkgList;
    }
}
