/*
 * Callback that VaultLoadingLayout calls once its finishing animation stops.
 */
package ks.cm.antivirus.vault.widgets;

public interface LoadingEndListener {
    public void onLoadingEnd();
}
