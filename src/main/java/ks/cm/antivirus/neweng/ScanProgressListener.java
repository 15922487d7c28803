/*
 * Receives scan progress as a percentage and each result together with its progress.
 */
package ks.cm.antivirus.neweng;

interface ScanProgressListener {
    void onFinished();
    void onProgress(int percent);
    void onResult(IApkResult result, int percent, float progress);
}
