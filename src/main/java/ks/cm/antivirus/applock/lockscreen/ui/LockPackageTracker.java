/*
 * Tracks a package name and whether one is set, both behind the tracker's lock. The view's release
 * calls setPackage and its clearPackage calls clear, which restores the empty start state.
 */
package ks.cm.antivirus.applock.lockscreen.ui;

/**
 * Thread safe state controller for the lock view.
 *
 */
class LockPackageTracker {

  private String packageName;
  private boolean hasPackage;
  final AppLockScreenView lockView;

  LockPackageTracker(AppLockScreenView lockView) {
    this.lockView = lockView;
    packageName = "";
    hasPackage = false;
  }

  public synchronized void setPackage(String packageName) {
    this.packageName = packageName;
    hasPackage = true;
  }

  public synchronized void clear() {
    packageName = "";
    hasPackage = false;
  }

}
