package ks.cm.antivirus.vault.model;

/** Told when the vault's content view has loaded its records. */
public interface VaultModelCallback {
    void onLoaded();
}
