/*
 * The two steps of entering a new password: setting it, then confirming it.
 */
package ks.cm.antivirus.applock.password;

public enum PasswordStep {
    Set,

    Confirm
}
