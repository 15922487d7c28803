package ks.cm.antivirus.applock.util.launcher;

import android.content.Intent;

class RouteWatchdogThread extends Thread {
    final RouteManager manager;
    // The route this thread watches, kept here because a later start() replaces the manager's.
    final RouteCondition condition;
    final RouteCallback action;
    final Intent intent;

    RouteWatchdogThread(RouteManager manager) {
        super();
        this.manager = manager;
        this.condition = manager.mCondition;
        this.action = manager.mAction;
        this.intent = manager.mIntent;
    }

    @Override
    public void run() {
        // Gives up after five minutes (5 * 60 * 1000 = 300,000 ms) without calling the action.
        long timeout = System.currentTimeMillis() + 5 * 60 * 1000;

        while (!isInterrupted()) {
            if (condition.isAvailable()) {
                synchronized (manager) {
                    // A route started meanwhile has interrupted this thread and owns the manager.
                    if (!isInterrupted()) {
                        if (action != null) {
                            action.onResult(intent);
                        }
                        manager.stop();
                    }
                }
                break;
            }

            try {
                // Polls every 200 ms; an interrupt from stop ends the loop here.
                sleep(200);
            } catch (InterruptedException e) {
                break;
            }


            if (System.currentTimeMillis() > timeout) {
                break;
            }
        }
    }
}
