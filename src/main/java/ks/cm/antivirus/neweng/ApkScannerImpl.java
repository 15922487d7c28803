/*
 * Turns an installed package into an ApkResultImpl, has the engine check its file, and saves the
 * result in ApkResultManager under its source path. In auto scan without forced refresh, a stored
 * result whose updateTime equals the package's lastUpdateTime is returned as is, marked cached,
 * and detect is not run. detect is shared with the batch scan, which checks the stored results of
 * given items again within a time budget and hands each to the callback.
 */
package ks.cm.antivirus.neweng;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.hoi.antivirus.AntiVirusFunc;

import java.io.File;
import java.util.List;

import ks.cm.antivirus.engine.scan.data.state.ApkResultFlags;
import ks.cm.antivirus.neweng.DataImpl.VirusDataImpl;
import ks.cm.antivirus.neweng.item.ScanItem;

/**
 * Builds the result of an installed package and has the engine check its file. In auto scan a
 * package whose file is unchanged since its stored result is answered from the store, marked
 * cached, and checked again later in a batch.
 */
class ApkScannerImpl implements ApkScanner {

    private final Context context;
    private final boolean autoScan;
    /**
     * When true, stored results are never reused, even in auto scan.
     */
    private final boolean forceRefresh;

    ApkScannerImpl(Context context, boolean autoScan, boolean forceRefresh) {
        this.context = context;
        this.autoScan = autoScan;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public ApkResultImpl scanPackage(PackageInfo info) {
        // A package without a readable source path gets no result.
        if (info == null || info.applicationInfo == null || TextUtils.isEmpty(info.applicationInfo.sourceDir)) {
            return null;
        }
        String path = info.applicationInfo.sourceDir;
        ApkResultManager manager = ApkResultManager.getInstance();
        ApkResultImpl stored = manager.getResult(path);
        // For example, a stored updateTime of 1000 against a lastUpdateTime of 1000 reuses the
        // stored result; after an update to 2000 the package is scanned again.
        if (autoScan && !forceRefresh && stored != null && stored.updateTime == info.lastUpdateTime) {
            // This changes the stored object itself, so later readers of the manager see it as
            // cached until detect runs on it again.
            stored.cached = true;
            return stored;
        }

        ApkResultImpl result = new ApkResultImpl();
        result.packageName = info.packageName;
        result.filePath = path;
        PackageManager pm = context.getPackageManager();
        CharSequence label = null;
        try {
            label = info.applicationInfo.loadLabel(pm);
        } catch (Exception e) {
        }
        // If the label cannot be loaded, the package name is used as the app name.
        result.appName = label != null ? label.toString() : info.packageName;
        result.versionName = info.versionName == null ? "" : info.versionName;
        result.versionCode = info.versionCode;
        result.installTime = info.firstInstallTime;
        result.updateTime = info.lastUpdateTime;
        result.createTime = System.currentTimeMillis();
        if (info.signatures != null && info.signatures.length > 0) {
            // Only the first signature is kept.
            result.signature = info.signatures[0].toCharsString();
        }
        File file = new File(path);
        result.fileSize = file.length();
        result.realSize = result.fileSize;
        result.md5 = Md5Cache.getInstance().getFileMd5(path);
        // Detection runs before saving, so a result stored here has always been scanned.
        detect(result);
        manager.saveResult(path, result);
        return result;
    }

    /** Runs the engine on the result's file and writes what it found into the result. */
    static void detect(ApkResultImpl result) {
        String virusName = new AntiVirusFunc().scan(result.filePath);
        VirusDataImpl data = null;
        // A null or empty virus name means the engine found nothing: no virus data and risk level
        // 0.
        if (!TextUtils.isEmpty(virusName)) {
            data = new VirusDataImpl();
            data.virusName = virusName;
        }
        result.virusData = data;
        result.riskLevel = data != null ? data.getRiskLevel() : 0;
        result.scanKey = ApkResultFlags.toKey(result.riskLevel, 0);
        result.scanTime = System.currentTimeMillis();
        result.scanned = true;
        result.cached = false;
        // Trust is read from the preferences on every detect, so a result reflects the current
        // trust set, not the one it was first saved with.
        if (ApkResultManager.getInstance().isTrusted(result.packageName)) {
            result.statusFlags |= 1L;
        } else {
            result.statusFlags &= ~1L;
        }
        result.clearScanResult();
    }

    @Override
    public void scan(int type, List<ScanItem> items, long timeoutMs, ScanBatchCallback callback) {
        // The deadline is fixed once; with a timeoutMs of 5000, items not started within 5 seconds
        // are skipped, while an item already started runs to the end.
        long end = System.currentTimeMillis() + timeoutMs;
        for (ScanItem item : items) {
            if (System.currentTimeMillis() > end) {
                break;
            }
            ApkResultImpl result = ApkResultManager.getInstance().getResult(item.getFilePath());
            // Items with no stored result are skipped and are not reported to the callback.
            if (result == null) {
                continue;
            }
            detect(result);
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }
}
