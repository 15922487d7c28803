/*
 * Hands out the ApkResultState of one scan result to its callers.
 */
package ks.cm.antivirus.risk.state;

public interface ApkStateProvider {
    ApkResultState getState();
}
