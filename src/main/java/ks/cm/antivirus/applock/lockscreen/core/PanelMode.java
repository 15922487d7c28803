/*
 * Tip variants; each sets the panel tip's text and right margin.
 */
package ks.cm.antivirus.applock.lockscreen.core;

public enum PanelMode {
    FORGOT_PASSWORD,
    NEW_THEME,
    FINGERPRINT
}
