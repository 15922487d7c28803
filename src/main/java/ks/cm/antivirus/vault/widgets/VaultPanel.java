/*
 * Abstract base type with no members; VaultProgressPanel extends it.
 */
package ks.cm.antivirus.vault.widgets;

public abstract class VaultPanel {
}
