/*
 * Switches the host activity to the fragment of another mode.
 */
package ks.cm.antivirus.antitheft.ui;

public interface AntitheftFragmentCallback {
    /** Returns true when a fragment for the event exists and is now shown. */
    boolean onFragmentSwitch(int event);
}
