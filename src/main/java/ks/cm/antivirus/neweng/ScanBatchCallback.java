package ks.cm.antivirus.neweng;

/**
 * Hands the results of a batch scan to the thread's listener.
 */
class ScanBatchCallback {
    final ApkScanThread thread;

    ScanBatchCallback(ApkScanThread thread) {
        this.thread = thread;
    }

    void onResult(ApkResultImpl result) {
        synchronized (thread.lock) {
            if (thread.listener != null) {
                thread.listener.onResult(result);
            }
        }
    }
}
