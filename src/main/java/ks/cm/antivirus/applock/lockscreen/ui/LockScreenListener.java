/*
 * Receives the dismiss request and the package unlocked by a right password.
 */
package ks.cm.antivirus.applock.lockscreen.ui;

public interface LockScreenListener {

  void onDismiss();

  void onPackageChanged(String pkgName);

}
