package ks.cm.antivirus.vault.ui;

/** What the vault's fragments ask of their activity. */
public interface VaultCommandListener {
    void onExit();

    void onPagingEnabled(boolean enabled);
}
