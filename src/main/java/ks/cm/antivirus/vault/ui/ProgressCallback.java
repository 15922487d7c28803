package ks.cm.antivirus.vault.ui;

import ks.cm.antivirus.vault.model.VaultModelResult;

/** Progress of the vault tasks, delivered on the main thread by VaultManager. */
public interface ProgressCallback {
    void onProgressBegin(String taskName, int progress, int total, Object data);

    void onProgress(String taskName, int progress, int total, Object data);

    void onProgressError(String taskName, int errorCode, int failed, Object data);

    void onProgressEnd(String taskName, VaultModelResult result, int failed, int count, Object data);
}
