package ks.cm.antivirus.applock;

/**
 * The thread that loads the app list for a session (AppLockSessionManager.getLoaderThread()).
 */
public class AppListLoaderThread extends Thread {
    public AppListLoaderThread(Runnable work) {
        super(work, "AppListLoaderThread");
    }
}
