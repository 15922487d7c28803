/*
 * Callback that passes a single on/off state change to its implementer.
 */
package ks.cm.antivirus.applock.widget;

public interface AppLockToggleListener {
    public void onToggle(boolean on);
}
