/*
 * Background task that reloads ScanStatusManager's counts and threshold. When its single Boolean
 * argument is true, it also reloads the ignored and trusted package sets and the cached Wi-Fi
 * records. The ScanStatusManager constructor runs it with true, and its main-thread handler runs
 * it with false.
 */
package ks.cm.antivirus.scan;

import java.util.HashSet;

import ks.cm.antivirus.common.BaseAsyncTask;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.scan.result.PackageHelper;
import ks.cm.antivirus.scan.wifi.db.WifiRecordDao;
import ks.cm.antivirus.scan.result.permission.PermissionParser;

class LoadScanStateTask extends BaseAsyncTask<Boolean, Void, Void> {
    ScanStatusManager owner = null;
    
    LoadScanStateTask(ScanStatusManager owner) {
        this.owner = owner; 
    }

    @Override
    protected Void doInBackground(Boolean... params) {
        try {
            owner.threatCount = PackageHelper.getThreatCount(MobileDubaApplication.getInstance());
            int[] results = PackageHelper.getItemCounts(MobileDubaApplication.getInstance());
            // If getItemCounts returns any other length, the previous completed and total counts
            // are kept.
            if (results.length == 2) {
                owner.completedItems = results[0];
                owner.totalItems = results[1];
            }
            owner.threshold = PermissionParser.getThreshold();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the count block threw, because that exception is caught above; params
        // must hold at least one element.
        if (params[0]) {
            owner.ignoredApps = owner.getIgnoredPackageSet();
            owner.setCachedScanItems(WifiRecordDao.getInstance().loadRecords());
            HashSet<String> homeapps = PackageHelper.getTrustedPackages(MobileDubaApplication.getInstance());
            // A null result leaves the existing trusted set in place.
            if (homeapps != null) {
                synchronized(owner) {
                    owner.trustedApps = homeapps;
                }
            }
        }
        return null;
    }
}
