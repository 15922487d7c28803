/*
 * Heartbeat that reposts itself on checkHandler every 10 s and pushes the pending dump 15 s out,
 * so a dump runs only after 15 s without a beat.
 */
package ks.cm.antivirus.main;

class ANRScheduleTask implements Runnable {
    final ANRChecker checker;

    ANRScheduleTask(ANRChecker checker) {
        this.checker = checker;
    }

    public void run() {
        this.checker.checkHandler.postDelayed(this, 10000L);
        this.checker.handler.removeCallbacks(this.checker.anrDumpRunnable);
        this.checker.handler.postDelayed(this.checker.anrDumpRunnable, 15000L);
    }
}
