package ks.cm.antivirus.vault.model;

/** State and outcome of a vault task. */
public enum VaultModelResult {
    INIT, ONGOING, SUCCEEED, FAILED, ABORTED
}
