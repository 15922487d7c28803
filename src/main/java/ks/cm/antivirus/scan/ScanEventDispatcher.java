/*
 * Forwards four scan events to the listener only when the ready value is exactly 1 and the
 * listener also implements ScanCallback; otherwise each event is dropped without notice.
 */
package ks.cm.antivirus.scan;

import ks.cm.antivirus.neweng.IApkResult;

/**
 * Passes scan events to a local listener that takes them (a ScanCallback), while the engine is
 * ready.
 */
public class ScanEventDispatcher {

    private final int ready;
    private final ScanEventListener listener;

    public ScanEventDispatcher(int ready, ScanEventListener listener) {
        this.ready = ready;
        this.listener = listener;
    }

    /**
     * Both fields are final, so this gives the same answer on every dispatch. A null listener
     * fails the instanceof test and is dropped like a listener of another type.
     */
    private ScanCallback target() {
        return ready == 1 && listener instanceof ScanCallback ? (ScanCallback) listener : null;
    }

    public void dispatchItem(String pkg) {
        ScanCallback cb = target();
        if (cb != null) {
            cb.onScanItem(pkg);
        }
    }

    public void dispatchResult(IApkResult result) {
        ScanCallback cb = target();
        if (cb != null) {
            cb.onScanResult(result);
        }
    }

    public void dispatchStart(int count) {
        ScanCallback cb = target();
        if (cb != null) {
            cb.onScanStart(count);
        }
    }

    public void dispatchFinish() {
        ScanCallback cb = target();
        if (cb != null) {
            cb.onScanFinished();
        }
    }
}
