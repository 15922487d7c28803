package ks.cm.antivirus.apkscan;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.neweng.ApkScanEngine;
import ks.cm.antivirus.neweng.IApkResult;
import ks.cm.antivirus.scan.ScanCallback;
import ks.cm.antivirus.scan.ScanEventDispatcher;
import ks.cm.antivirus.scan.ScanEventListener;

/**
 * Runs the scan engines of the scan service and keeps the last scan's results: all of them, the
 * threats (details) and the other risky ones (extra).
 */
public class ApkScanController {

    final Context context;
    ApkScanEngine engine;
    ApkScanEngine secondEngine;
    final Object engineLock = new Object();
    final Object secondEngineLock = new Object();
    final Object dispatcherLock = new Object();
    final Object remoteCallbackLock = new Object();
    final Object extraRemoteCallbackLock = new Object();
    final Object secondRemoteCallbackLock = new Object();
    final Object resultLock = new Object();
    ScanEventDispatcher eventDispatcher;
    ScanEventListener eventListener;
    final ScanCallback engineCallback = new ApkScanController$1(this);
    final ScanCallback extraEngineCallback = new ApkScanController$2(this);
    final ScanCallback secondEngineCallback = new ApkScanController$3(this);
    IScanCallback remoteCallback;
    IScanCallback extraRemoteCallback;
    IScanCallback secondRemoteCallback;
    final List<IApkResult> resultList = new ArrayList<IApkResult>();
    final List<IApkResult> resultExtraList = new ArrayList<IApkResult>();
    final List<IApkResult> resultDetailList = new ArrayList<IApkResult>();
    private final Handler handler;

    public ApkScanController(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread("ApkScanController");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** Starts a scan by the first engine; its events go to the callback. */
    public void startScan(IScanCallback callback) {
        synchronized (remoteCallbackLock) {
            remoteCallback = callback;
        }
        handler.post(new ApkScanController$4(this));
    }

    public List<IApkResult> getResults() {
        synchronized (resultLock) {
            return new ArrayList<IApkResult>(resultList);
        }
    }

    /** Called under resultLock. */
    void recordResult(IApkResult result) {
        if (result == null) {
            return;
        }
        resultList.remove(result);
        resultList.add(result);
        resultDetailList.remove(result);
        resultExtraList.remove(result);
        if (result.isWhiteListed()) {
            return;
        }
        if (result.getVirusData() != null && result.getVirusData().isVirusLike()) {
            resultDetailList.add(result);
        } else if (result.isRisky()) {
            resultExtraList.add(result);
        }
    }
}
