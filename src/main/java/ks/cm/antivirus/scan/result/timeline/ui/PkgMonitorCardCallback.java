/*
 * A one-method callback that PkgMonitorCard receives in its constructor and keeps.
 */
package ks.cm.antivirus.scan.result.timeline.ui;

public interface PkgMonitorCardCallback {
    public void onAction();
}
