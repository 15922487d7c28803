package ks.cm.antivirus.vault.data;

import ks.cm.antivirus.vault.VaultManager;
import ks.cm.antivirus.vault.util.VaultDatabase;

/**
 * Loads the vault's records once the folder is settled, and tells an open vault screen to show them.
 */
public class VaultDataLoader {
    public static void load() {
        VaultDatabase.getInstance().loadRecords();
        VaultManager.getInstance().onRebuildFinished();
    }
}
