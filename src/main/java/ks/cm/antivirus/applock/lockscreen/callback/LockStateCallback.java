package ks.cm.antivirus.applock.lockscreen.callback;

/**
 * State callback for a particular lock instance.
 */
public interface LockStateCallback {

  /**
   * Reports whether this lock instance is currently active.
   */
  boolean isActive();

  void reset();

  void setActive(boolean active);

}
