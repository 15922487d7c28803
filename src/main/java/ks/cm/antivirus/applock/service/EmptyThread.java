/*
 * Thread whose run body is empty, so starting it finishes at once. It only holds the service
 * reference.
 */
package ks.cm.antivirus.applock.service;

/**
 * A thread that does nothing.
 */
class EmptyThread extends Thread {

    final AppLockService2 service;

    EmptyThread(final AppLockService2 service, String name) {
        super(name);
        this.service = service;
    }

    @Override
    public void run() {
    }
}
