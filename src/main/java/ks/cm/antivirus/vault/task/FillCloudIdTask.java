package ks.cm.antivirus.vault.task;

import ks.cm.antivirus.vault.util.VaultFileFilter;

/**
 * Fills no cloud ids; always reports zero filled records.
 */
public class FillCloudIdTask {
    private final VaultFileFilter fileFilter;

    public FillCloudIdTask() {
        fileFilter = new VaultFileFilter();
    }

    /**
     * Always returns 0, so the rebuild never calls onCloudIdsFilled.
     */
    public int fillCloudIds() {
        return 0;
    }

}
