/*
 * Callbacks that startPermissionPolling uses to check, end and report permission polling.
 */
package ks.cm.antivirus.common.utils;

public interface PermissionPollListener {
    public void onPolled(boolean isPassed);
    public boolean isPassed();
    public void onFinished();
}
