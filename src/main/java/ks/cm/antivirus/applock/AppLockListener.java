/*
 * Callback contract that AppLockManager hands to every lock strategy it creates, and calls
 * directly with onLockReset on component changes.
 */
package ks.cm.antivirus.applock;

import android.content.ComponentName;

public interface AppLockListener {

    public void onPackageLock(final String pkg, final boolean canEnter, final ComponentName activeComponent);

    public void onComponentLock(final ComponentName component, boolean canEnter);

    public void onLockReset();

    public void onLockShown();

    public void onLockHidden();
}
