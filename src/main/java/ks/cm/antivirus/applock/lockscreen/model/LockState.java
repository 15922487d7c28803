/*
 * Holds an enabled flag and a level; enable sets both together.
 */
package ks.cm.antivirus.applock.lockscreen.model;

public class LockState {

  private boolean enabled;

  private int level;

  public void enable() {
    enabled = true;
    level = 0x7;
  }

}
