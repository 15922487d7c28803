/*
 * Scans installed packages on a background ApkScanThread and forwards each of its events to one
 * outer scan callback. start reads the installed packages with their signatures and keeps the
 * first limit of them. It then calls onScanStart and onScanPrepared on the caller's thread before
 * the worker thread is created. The second flag is passed to the thread as its negation and as
 * itself in the last two arguments.
 */
package ks.cm.antivirus.neweng;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans the installed packages on an ApkScanThread and reports to a scan.ScanCallback. The first
 * engine scans automatically (stored results are reused); the second one scans every file again.
 */
public class ApkScanEngine {

    private final Context context;
    private final boolean second;
    private ks.cm.antivirus.scan.ScanCallback callback;
    /**
     * Long.MAX_VALUE means no cap until setLimit is called.
     */
    private long limit = Long.MAX_VALUE;
    private ApkScanThread thread;

    public ApkScanEngine(Context context) {
        this(context, false);
    }

    public ApkScanEngine(Context context, boolean second) {
        this.context = context;
        this.second = second;
    }

    public void setCallback(ks.cm.antivirus.scan.ScanCallback callback) {
        this.callback = callback;
    }

    /** The largest number of packages one scan takes. */
    public void setLimit(long limit) {
        this.limit = limit;
    }

    public boolean isReady() {
        return context != null;
    }

    /** A fresh result of one installed package, checked by the engine now. */
    public static IApkResult scanPackage(Context context, PackageInfo info) {
        // autoScan false and forceRefresh true, so a stored result is never reused: the file is
        // always checked again and the new result replaces the stored one.
        return new ApkScannerImpl(context, false, true).scanPackage(info);
    }

    public void start() {
        List<PackageInfo> all;
        try {
            all = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            // If the package list cannot be read, the scan still runs: the callback sees
            // onScanStart(0) and then the thread's events for an empty list.
            all = new ArrayList<PackageInfo>();
        }
        List<PackageInfo> packages = new ArrayList<PackageInfo>();
        for (PackageInfo info : all) {
            // For example, a limit of 5 with 40 installed packages keeps the first 5 in package
            // manager order, and a limit of 0 keeps none.
            if (packages.size() >= limit) {
                break;
            }
            packages.add(info);
        }
        // Taken once, so a later setCallback does not affect a scan already running.
        final ks.cm.antivirus.scan.ScanCallback cb = callback;
        if (cb != null) {
            cb.onScanStart(packages.size());
            cb.onScanPrepared();
        }
        thread = new ApkScanThread(context, packages, new ScanCallback() {
            @Override
            public void onCancelled() {
                // Cancel and stop both reach the outer callback as onScanStopped.
                if (cb != null) {
                    cb.onScanStopped();
                }
            }

            @Override
            public void onScanning(String pkg) {
                if (cb != null) {
                    cb.onScanItem(pkg);
                }
            }

            @Override
            public void onResult(ApkResultImpl result) {
                if (cb != null) {
                    cb.onScanResult(result);
                }
            }

            @Override
            public void onFinished() {
                if (cb != null) {
                    cb.onScanFinished();
                }
            }

            @Override
            public void onStopped() {
                if (cb != null) {
                    cb.onScanStopped();
                }
            }
        }, !second, second);
        thread.start();
    }
}
