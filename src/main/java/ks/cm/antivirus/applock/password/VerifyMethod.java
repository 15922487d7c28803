/*
 * Verification methods a host can be set or switched to, with NONE meaning no method.
 */
package ks.cm.antivirus.applock.password;

public enum VerifyMethod {
    NONE, PATTERN, PASSCODE
}
