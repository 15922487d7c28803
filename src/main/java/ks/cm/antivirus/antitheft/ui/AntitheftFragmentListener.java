/*
 * Tells the host activity to reread the anti-theft mode.
 */
package ks.cm.antivirus.antitheft.ui;

public interface AntitheftFragmentListener {
    void onModeRefresh();
}
