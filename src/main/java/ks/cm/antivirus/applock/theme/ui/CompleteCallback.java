/*
 * Callback with a single method, onComplete, signalling that some work has completed.
 */
package ks.cm.antivirus.applock.theme.ui;

public interface CompleteCallback {
    /**
     * Complete event
     */
    public void onComplete();
}
