package ks.cm.antivirus.applock.ui;

/**
 * Where a PasswordManager keypad is shown: over a locked app, or on a password setting/check page.
 */
public enum PasswordMode {
    LockScreen, Setting
}
