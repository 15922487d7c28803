/*
 * Lock screen modes that callers pass to the view's animateWithState.
 */
package ks.cm.antivirus.applock.lockscreen.ui;

public enum LockScreenMode {
  EnteringApp,
  Other,
  None
}
