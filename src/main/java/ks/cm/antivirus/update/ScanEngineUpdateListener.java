/*
 * Outcome callbacks of ScanEngineUpdater, delivered on the activity's UI thread.
 */
package ks.cm.antivirus.update;

public interface ScanEngineUpdateListener {
    void onSuccess();
    void onFailure();
}
