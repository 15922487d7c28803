package ks.cm.antivirus.scan;

import ks.cm.antivirus.neweng.IApkResult;

/**
 * Events of a scan of the installed apps.
 */
public interface ScanCallback {
    void onScanItem(String pkg);
    void onScanResult(IApkResult result);
    void onScanStart(int count);
    void onScanPrepared();
    void onScanFinished();
    void onScanStopped();
}
