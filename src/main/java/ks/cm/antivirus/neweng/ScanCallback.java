/*
 * Events of a package scan, which ApkScanEngine forwards to its outer callback.
 */
package ks.cm.antivirus.neweng;

/**
 * Events of an ApkScanThread.
 */
interface ScanCallback {
    void onCancelled();
    void onScanning(String pkg);
    void onResult(ApkResultImpl result);
    void onFinished();
    void onStopped();
}
