/*
 * Empty interface; ThemeGridView hands NetworkStateView an anonymous instance of it.
 */
package ks.cm.antivirus.applock.theme.ui;

public interface ConnectivityListener {
}
