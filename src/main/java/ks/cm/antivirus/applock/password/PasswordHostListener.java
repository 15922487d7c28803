/*
 * Callbacks a password host sends: visibility changes, show, hide and unlock, plus a query for
 * whether it is active.
 */
package ks.cm.antivirus.applock.password;

public interface PasswordHostListener {
    void onVisibilityChanged(boolean visible);

    boolean isActive();

    void onShow();

    void onHide();

    void onUnlock();
}
