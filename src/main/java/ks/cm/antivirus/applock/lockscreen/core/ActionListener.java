/*
 * Single callback the options panel fires after toggling its list.
 */
package ks.cm.antivirus.applock.lockscreen.core;

public interface ActionListener {
    void onAction();
}
