/*
 * Bound service that answers IScanEngine calls. onCreate prepares the result manager singleton and
 * then the scan controller. getScanResults starts a full scan and blocks the calling binder thread
 * until the scan finishes or 60 seconds pass, then returns what the controller holds. Trust
 * changes go to ApkResultManager, which also stores them on disk, and getApkResult always rescans
 * the one package instead of using a stored result.
 */
package ks.cm.antivirus.neweng.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ks.cm.antivirus.apkscan.ApkScanController;
import ks.cm.antivirus.apkscan.IScanCallback;
import ks.cm.antivirus.neweng.ApkResultManager;
import ks.cm.antivirus.neweng.ApkScanEngine;
import ks.cm.antivirus.neweng.IApkResult;
import ks.cm.antivirus.remote.RemoteBinderHolder;

/**
 * The scan engine service (process :ScanService): serves IScanEngine over ApkScanController,
 * ApkScanEngine and ApkResultManager.
 */
public class ScanEngineService extends Service {

    private ApkScanController controller;

    private final ScanEngineStub binder = new ScanEngineStub() {
        @Override
        public List<IApkResult> getScanResults() throws RemoteException {
            // Counted down only by onScanFinished; a stopped scan does not release it, so the wait
            // then runs to the full 60 seconds.
            final CountDownLatch done = new CountDownLatch(1);
            controller.startScan(new IScanCallback() {
                public void onScanItem(String pkg) {}
                public void onScanResult(IApkResult result) {}
                public void onScanStart(int count) {}
                public void onScanPrepared() {}
                public void onScanFinished() {
                    done.countDown();
                }
                public void onScanStopped() {}
            });
            try {
                // Whether the wait ended by finishing or by timeout is not checked; either way the
                // controller's current results are returned.
                done.await(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            return controller.getResults();
        }

        @Override
        public void untrustPackage(String pkg) {
            ApkResultManager.getInstance().setTrusted(pkg, false);
        }

        @Override
        public void trustPackage(String pkg) {
            ApkResultManager.getInstance().setTrusted(pkg, true);
        }

        /** A fresh result of the installed package, or null when it is not installed. */
        @Override
        public IApkResult getApkResult(String pkg) {
            PackageInfo info;
            try {
                // A package that is not installed makes getPackageInfo throw, which is answered
                // with null.
                info = getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            } catch (Exception e) {
                return null;
            }
            return ApkScanEngine.scanPackage(ScanEngineService.this, info);
        }

        @Override
        public String getAnrDumpPath() {
            return RemoteBinderHolder.writeAnrDump(ScanEngineService.this, "scan");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The manager is created before the controller is constructed.
        ApkResultManager.init();
        controller = new ApkScanController(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
