package ks.cm.antivirus.vault.ui;

/** Told when the vault's state changes (records rebuilt, cloud ids filled). */
public interface VaultStatusListener {
    void onStatusChanged(int status);
}
