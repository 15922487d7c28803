/*
 * Mode given to the check layout; NONE makes it pick from whether a passcode is stored.
 */
package ks.cm.antivirus.applock.password;

public enum VerifyMode {
    NONE, PATTERN, PASSCODE
}
