/*
 * Receives a single boolean outcome, here whether an upload succeeded.
 */
package ks.cm.antivirus.applock.util;

public interface BooleanCallback {
    public void onResult(boolean result);
}
