package ks.cm.antivirus.vault.report;

import ks.cm.antivirus.report.InfocEvent;

/**
 * An operation in the vault screen, by scenario.
 */
public class VaultOperationEvent extends InfocEvent {
    private final int scenario;

    public VaultOperationEvent(int scenario) {
        this.scenario = scenario;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_vault_operation";
    }

    @Override
    public String toString() {
        return "scenario=" + scenario + "&ver=1";
    }
}
