/*
 * Runs APK scans on one background thread and passes every engine event on to listeners, while
 * gathering results into three lists that all callbacks share. startScan stores the remote
 * callback and posts StartScanTask, which builds the first engine wired to EngineCallback, its
 * local dispatcher and its remote. StartSecondScanTask builds a second engine wired to
 * SecondEngineCallback, and ExtraEngineCallback relays events to a third remote. Every callback
 * clears the shared lists on start, passes each result through recordResult under resultLock, and
 * saves the lists to ScanResultStore on finish but not on stop. getResults hands out a copy of the
 * full list.
 */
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
import android.os.RemoteException;
import ks.cm.antivirus.scanresult.ScanResultStore;

/**
 * Runs the scan engines of the scan service and keeps the last scan's results: all of them, the
 * threats (details) and the other risky ones (extra).
 */
public class ApkScanController {

    /**
     * Handed to every ApkScanEngine the start tasks build.
     */
    final Context context;
    /**
     * Replaced by each run of StartScanTask and written under engineLock.
     */
    ApkScanEngine engine;
    /**
     * Replaced by each run of StartSecondScanTask, built with the engine's true flag, and written
     * under secondEngineLock.
     */
    ApkScanEngine secondEngine;
    /**
     * There is one lock per shared reference, so a slow remote binder call made while holding one
     * lock holds up only code waiting on that same reference, not the result lists or the other
     * listeners.
     */
    final Object engineLock = new Object();
    final Object secondEngineLock = new Object();
    final Object dispatcherLock = new Object();
    final Object remoteCallbackLock = new Object();
    final Object extraRemoteCallbackLock = new Object();
    final Object secondRemoteCallbackLock = new Object();
    final Object resultLock = new Object();
    /**
     * Null until StartScanTask first runs and replaced by each run, which is why every callback
     * checks it for null under dispatcherLock.
     */
    ScanEventDispatcher eventDispatcher;
    /**
     * Read only when StartScanTask builds a dispatcher, so setting it affects the next scan
     * started, not one already running.
     */
    ScanEventListener eventListener;
    /**
     * Built once per controller and reused by every engine the start tasks create; each callback
     * holds the controller to reach its locks and lists.
     */
    final ScanCallback engineCallback = new EngineCallback(this);
    final ScanCallback extraEngineCallback = new ExtraEngineCallback(this);
    final ScanCallback secondEngineCallback = new SecondEngineCallback(this);
    /**
     * Replaced by each startScan. While it is null, first-engine events reach only the local
     * dispatcher and the result lists.
     */
    IScanCallback remoteCallback;
    IScanCallback extraRemoteCallback;
    IScanCallback secondRemoteCallback;
    /**
     * Every recorded result, with no two equal, ordered by when each was last reported.
     */
    final List<IApkResult> resultList = new ArrayList<IApkResult>();
    /**
     * Results that are risky but neither whitelisted nor virus-like.
     */
    final List<IApkResult> resultExtraList = new ArrayList<IApkResult>();
    /**
     * Results that are not whitelisted and carry virus-like data.
     */
    final List<IApkResult> resultDetailList = new ArrayList<IApkResult>();
    /**
     * Bound to this controller's own background thread, so start tasks run there one after
     * another, off the caller's thread.
     */
    private final Handler handler;

    public ApkScanController(Context context) {
        this.context = context;
        // The thread is started before getLooper is called, because its looper exists only once
        // the thread runs.
        HandlerThread thread = new HandlerThread("ApkScanController");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** Starts a scan by the first engine; its events go to the callback. */
    public void startScan(IScanCallback callback) {
        // Stored before the task is posted, so the remote is in place before the engine that the
        // task builds can send its first event.
        synchronized (remoteCallbackLock) {
            remoteCallback = callback;
        }
        handler.post(new StartScanTask(this));
    }

    /**
     * Returns a copy made under resultLock, so the caller can iterate it while callbacks keep
     * changing the list. Before any result arrives the copy is empty.
     */
    public List<IApkResult> getResults() {
        synchronized (resultLock) {
            return new ArrayList<IApkResult>(resultList);
        }
    }

    /** Called under resultLock. */
    void recordResult(IApkResult result) {
        // Null results are ignored rather than stored.
        if (result == null) {
            return;
        }
        // Remove-then-add moves a result that is reported again to the end instead of storing it
        // twice. The result also leaves both category lists so it is sorted afresh: for example, a
        // result first recorded as risky and later as virus-like ends up only in resultDetailList.
        resultList.remove(result);
        resultList.add(result);
        resultDetailList.remove(result);
        resultExtraList.remove(result);
        // A whitelisted result stays in resultList but goes into neither category list.
        if (result.isWhiteListed()) {
            return;
        }
        // Virus-like data is checked first, so a result that is both virus-like and risky goes
        // only to resultDetailList.
        if (result.getVirusData() != null && result.getVirusData().isVirusLike()) {
            resultDetailList.add(result);
        } else if (result.isRisky()) {
            resultExtraList.add(result);
        }
    }

    /**
     * Engine callback: forwards each event to the local dispatcher, then the remote callback, then
     * updates the controller's result lists. Each lock is taken alone, never nested.
     */
    static class EngineCallback implements ScanCallback {

        final ApkScanController controller;

        EngineCallback(final ApkScanController apkscancontroller) {
            controller = apkscancontroller;
        }

        @Override
        public void onScanItem(final String s) {
            // The local dispatcher is told before the remote, each under its own lock. If no
            // StartScanTask has run yet, the dispatcher is null and this step is skipped.
            synchronized (controller.dispatcherLock) {
                if (controller.eventDispatcher != null) {
                    controller.eventDispatcher.dispatchItem(s);
                }
            }
            // A RemoteException is only logged, so a dead remote does not stop result recording.
            synchronized (controller.remoteCallbackLock) {
                try {
                    if (controller.remoteCallback != null) {
                        controller.remoteCallback.onScanItem(s);
                    }
                } catch (RemoteException remoteexception) {
                    remoteexception.printStackTrace();
                }
            }
        }

        @Override
        public void onScanResult(final IApkResult iapkresult) {
            // The order is dispatcher, then remote, then recording, so both listeners hear of a
            // result before getResults can return it.
            synchronized (controller.dispatcherLock) {
                if (controller.eventDispatcher != null) {
                    controller.eventDispatcher.dispatchResult(iapkresult);
                }
            }
            synchronized (controller.remoteCallbackLock) {
                try {
                    if (controller.remoteCallback != null) {
                        controller.remoteCallback.onScanResult(iapkresult);
                    }
                } catch (RemoteException remoteexception) {
                    remoteexception.printStackTrace();
                } catch (NullPointerException nullpointerexception) {
                    nullpointerexception.printStackTrace();
                }
            }
            // The result lists are shared with the other two callbacks under the same resultLock.
            synchronized (controller.resultLock) {
                controller.recordResult(iapkresult);
            }
        }

        @Override
        public void onScanStart(final int i) {
            synchronized (controller.dispatcherLock) {
                if (controller.eventDispatcher != null) {
                    controller.eventDispatcher.dispatchStart(i);
                }
            }
            synchronized (controller.remoteCallbackLock) {
                try {
                    if (controller.remoteCallback != null) {
                        controller.remoteCallback.onScanStart(i);
                    }
                } catch (RemoteException remoteexception) {
                    remoteexception.printStackTrace();
                }
            }
            // Cleared after listeners hear of the start; this also wipes results collected through the
            // other callbacks.
            synchronized (controller.resultLock) {
                controller.resultList.clear();
                controller.resultExtraList.clear();
                controller.resultDetailList.clear();
            }
        }

        /**
         * Only the remote hears of this step; the dispatcher is not told.
         */
        @Override
        public void onScanPrepared() {
            synchronized (controller.remoteCallbackLock) {
                try {
                    if (controller.remoteCallback != null) {
                        controller.remoteCallback.onScanPrepared();
                    }
                } catch (RemoteException remoteexception) {
                    remoteexception.printStackTrace();
                }
            }
        }

        @Override
        public void onScanFinished() {
            // Finish follows the same order: dispatcher, then remote, then the save.
            synchronized (controller.dispatcherLock) {
                if (controller.eventDispatcher != null) {
                    controller.eventDispatcher.dispatchFinish();
                }
            }
            synchronized (controller.remoteCallbackLock) {
                try {
                    if (controller.remoteCallback != null) {
                        controller.remoteCallback.onScanFinished();
                    }
                } catch (RemoteException remoteexception) {
                    remoteexception.printStackTrace();
                }
            }
            synchronized (controller.resultLock) {
                // Saved under resultLock so no result is recorded during the save.
                ScanResultStore.getInstance().saveResults(controller.resultList, controller.resultDetailList);
                ScanResultStore.getInstance().saveExtraResults(controller.resultExtraList);
            }
            // Reported with 1 after resultLock is released, so the report does not hold up result
            // recording.
            ScanReporter.getInstance().reportScan((byte) 1, true);
        }

        @Override
        public void onScanStopped() {
            synchronized (controller.remoteCallbackLock) {
                try {
                    if (controller.remoteCallback != null) {
                        controller.remoteCallback.onScanStopped();
                    }
                } catch (RemoteException remoteexception) {
                    remoteexception.printStackTrace();
                }
            }
            // A stopped scan is reported as a finished one is, but its results are not saved.
            ScanReporter.getInstance().reportScan((byte) 1, true);
        }
    }

    /**
     * Forwards events only to extraRemoteCallback; no local dispatcher and no scan report.
     */
    static class ExtraEngineCallback implements ScanCallback {
        final ApkScanController controller;

        ExtraEngineCallback(final ApkScanController apkscancontroller) {
            controller = apkscancontroller;
        }

        /**
         * The remote is told first and the lists are cleared after, the same order as in
         * EngineCallback.
         */
        @Override
        public void onScanStart(final int i) {
            synchronized (controller.extraRemoteCallbackLock) {
                try {
                    if (controller.extraRemoteCallback != null) {
                        controller.extraRemoteCallback.onScanStart(i);
                    }
                } catch (RemoteException remoteexception) {
                    remoteexception.printStackTrace();
                }
            }
            // The result lists are shared with the other callbacks, so this start clears theirs too.
            synchronized (controller.resultLock) {
                controller.resultList.clear();
                controller.resultExtraList.clear();
                controller.resultDetailList.clear();
            }
        }

        @Override
        public void onScanPrepared() {
            synchronized (controller.extraRemoteCallbackLock) {
                try {
                    if (controller.extraRemoteCallback != null) {
                        controller.extraRemoteCallback.onScanPrepared();
                    }
                } catch (RemoteException remoteexception) {
                    remoteexception.printStackTrace();
                }
            }
        }

        @Override
        public void onScanFinished() {
            synchronized (controller.extraRemoteCallbackLock) {
                try {
                    if (controller.extraRemoteCallback != null) {
                        controller.extraRemoteCallback.onScanFinished();
                    }
                } catch (RemoteException remoteexception) {
                    remoteexception.printStackTrace();
                }
            }
            // Persists the shared lists, including results recorded through other callbacks.
            synchronized (controller.resultLock) {
                ScanResultStore.getInstance().saveResults(controller.resultList, controller.resultDetailList);
                ScanResultStore.getInstance().saveExtraResults(controller.resultExtraList);
            }
        }

        @Override
        public void onScanItem(final String s) {
            synchronized (controller.extraRemoteCallbackLock) {
                try {
                    if (controller.extraRemoteCallback != null) {
                        controller.extraRemoteCallback.onScanItem(s);
                    }
                } catch (RemoteException remoteexception) {
                    remoteexception.printStackTrace();
                }
            }
        }

        @Override
        public void onScanResult(final IApkResult iapkresult) {
            synchronized (controller.extraRemoteCallbackLock) {
                try {
                    if (controller.extraRemoteCallback != null) {
                        controller.extraRemoteCallback.onScanResult(iapkresult);
                    }
                } catch (RemoteException remoteexception) {
                    remoteexception.printStackTrace();
                }
            }
            // Results from this engine go into the same lists as the first engine's results.
            synchronized (controller.resultLock) {
                controller.recordResult(iapkresult);
            }
        }

        /**
         * A stop only reaches the remote; the lists keep what was collected until the next start
         * clears them.
         */
        @Override
        public void onScanStopped() {
            synchronized (controller.extraRemoteCallbackLock) {
                try {
                    if (controller.extraRemoteCallback != null) {
                        controller.extraRemoteCallback.onScanStopped();
                    }
                } catch (RemoteException remoteexception) {
                    remoteexception.printStackTrace();
                }
            }
        }
    }

    /**
     * Forwards events to secondRemoteCallback and reports scans with 2 where EngineCallback uses
     * 1.
     */
    static class SecondEngineCallback implements ScanCallback {

        final ApkScanController controller;

        SecondEngineCallback(final ApkScanController apkscancontroller) {
            controller = apkscancontroller;
        }

        @Override
        public void onScanItem(final String s) {
            synchronized (controller.secondRemoteCallbackLock) {
                try {
                    if (controller.secondRemoteCallback != null) {
                        controller.secondRemoteCallback.onScanItem(s);
                    }
                } catch (RemoteException remoteexception) {
                    remoteexception.printStackTrace();
                }
            }
        }

        @Override
        public void onScanResult(final IApkResult iapkresult) {
            synchronized (controller.secondRemoteCallbackLock) {
                try {
                    if (controller.secondRemoteCallback != null) {
                        controller.secondRemoteCallback.onScanResult(iapkresult);
                    }
                } catch (RemoteException remoteexception) {
                    // Any other exception from the remote is dropped so the result is still recorded.
                    remoteexception.printStackTrace();
                }catch (Exception exception) {
                }
            }
            // Reached whatever the remote call threw, since every exception is caught above.
            synchronized (controller.resultLock) {
                controller.recordResult(iapkresult);
            }
        }

        @Override
        public void onScanStart(final int i) {
            synchronized (controller.secondRemoteCallbackLock) {
                try {
                    if (controller.secondRemoteCallback != null) {
                        controller.secondRemoteCallback.onScanStart(i);
                    }
                } catch (RemoteException remoteexception) {
                    remoteexception.printStackTrace();
                }
            }
            // Same shared-list clear as in the other callbacks.
            synchronized (controller.resultLock) {
                controller.resultList.clear();
                controller.resultExtraList.clear();
                controller.resultDetailList.clear();
            }
        }

        @Override
        public void onScanPrepared() {
            synchronized (controller.secondRemoteCallbackLock) {
                try {
                    if (controller.secondRemoteCallback != null) {
                        controller.secondRemoteCallback.onScanPrepared();
                    }
                } catch (RemoteException remoteexception) {
                    remoteexception.printStackTrace();
                }
            }
        }

        @Override
        public void onScanFinished() {
            synchronized (controller.secondRemoteCallbackLock) {
                try {
                    if (controller.secondRemoteCallback != null) {
                        controller.secondRemoteCallback.onScanFinished();
                    }
                } catch (RemoteException remoteexception) {
                    remoteexception.printStackTrace();
                }catch (Exception exception) {
                }

            }
            synchronized (controller.resultLock) {
                ScanResultStore.getInstance().saveResults(controller.resultList, controller.resultDetailList);
                ScanResultStore.getInstance().saveExtraResults(controller.resultExtraList);
            }
            // Reported with 2 after the save, outside resultLock.
            ScanReporter.getInstance().reportScan((byte) 2, true);
        }

        @Override
        public void onScanStopped() {
            synchronized (controller.secondRemoteCallbackLock) {
                try {
                    if (controller.secondRemoteCallback != null) {
                        controller.secondRemoteCallback.onScanStopped();
                    }
                } catch (RemoteException remoteexception) {
                    remoteexception.printStackTrace();
                }catch (Exception exception) {
                }
            }
            // Reported even when stopped, though results are not saved.
            ScanReporter.getInstance().reportScan((byte) 2, true);
        }
    }

    /**
     * Posted by startScan. Each run builds a new engine and a new dispatcher, replacing those of
     * the previous scan.
     */
    static class StartScanTask implements Runnable {
        final ApkScanController controller;

        StartScanTask(final ApkScanController apkscancontroller) {
            controller = apkscancontroller;
        }

        @Override
        public void run() {
            // Callback, limit and dispatcher are set before start(), so events from the start find
            // them. The dispatcher gets 1 if the engine is ready, else 0.
            synchronized (controller.engineLock) {
                controller.engine = new ApkScanEngine(controller.context);
                controller.engine.setCallback(controller.engineCallback);
                controller.engine.setLimit(2048L);
                controller.eventDispatcher = new ScanEventDispatcher(controller.engine.isReady() ? 1 : 0,
                        controller.eventListener);
                // start() is called after every setter and while engineLock is still held, so the
                // engine is fully wired before it runs.
                controller.engine.start();
            }
        }
    }

    /**
     * Runnable holding the controller whose secondEngine it replaces each time it runs.
     */
    static class StartSecondScanTask implements Runnable {

        final ApkScanController controller;
        StartSecondScanTask(final ApkScanController apkscancontroller) {
            controller = apkscancontroller;
        }

        @Override
        public void run() {
            // Like StartScanTask, but the engine is built with the true flag and no dispatcher,
            // so its events reach only secondEngineCallback.
            synchronized (controller.secondEngineLock) {
                controller.secondEngine = new ApkScanEngine(controller.context, true);
                controller.secondEngine.setCallback(controller.secondEngineCallback);
                controller.secondEngine.setLimit(2048L);
                controller.secondEngine.start();
            }
        }
    }
}
