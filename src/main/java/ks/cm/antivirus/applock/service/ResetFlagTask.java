/*
 * Runnable that clears the service's suppressed flag, so ShowLockScreenTask can show the
 * incoming-call screen again.
 */
package ks.cm.antivirus.applock.service;

class ResetFlagTask implements Runnable {

    final AppLockService2 service;

    ResetFlagTask(final AppLockService2 service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.suppressed = false;
    }
}
