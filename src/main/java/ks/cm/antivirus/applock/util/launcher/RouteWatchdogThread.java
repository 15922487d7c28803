package ks.cm.antivirus.applock.util.launcher;

class RouteWatchdogThread extends Thread {
    final RouteManager manager;

    RouteWatchdogThread(RouteManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void run() {
        // Gives up after five minutes (5 * 60 * 1000 = 300,000 ms) without calling the action.
        long timeout = System.currentTimeMillis() + 5 * 60 * 1000;

        while (!isInterrupted()) {
            if (manager.mCondition.isAvailable()) {
                if (manager.mAction != null) {
                    manager.mAction.onResult(manager.mIntent);
                }
                manager.stop();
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
