/*
 * Lets an adapter ask whether its list is in selection mode.
 */
package ks.cm.antivirus.applock.ui;

public interface ListModeProvider {
    boolean isInSelectionMode();
}
