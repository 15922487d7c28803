package ks.cm.antivirus.guide;

import com.alterel.thread.BackgroundThread;

import ks.cm.antivirus.main.SecurityCloudConfig;

/**
 * Singleton that runs the notification check every two minutes (120,000 ms) on the
 * BackgroundThread handler.
 */
public class GuideScheduler {
    private GuideScheduler() { }

    private static GuideScheduler instance;


    Runnable pollRunnable = new Runnable() {

        @Override
        public void run() {
            // The repost comes after the check, so an exception from the check skips it and ends
            // the polling chain.
            try {

                if (SecurityCloudConfig.isCmGuideEnabled()){
                    if (GuideHelper.shouldShowNotification()) {
                    }
                }
                
                // 每两分钟检查一次
                BackgroundThread.getHandler().postDelayed(pollRunnable, 2 * 60 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    public static synchronized GuideScheduler getInstance() {
        if (instance == null) {
            instance = new GuideScheduler();
        }
        return instance;
    }

    public synchronized void stopPolling() {
        BackgroundThread.getHandler().removeCallbacks(pollRunnable);
    }

    public synchronized void startPolling() {
        // Removing first leaves at most one pending check however often startPolling is called.
        BackgroundThread.getHandler().removeCallbacks(pollRunnable);
        // 每两分钟检查一次
        BackgroundThread.getHandler().postDelayed(pollRunnable, 2 * 60 * 1000);
    }


}
