/*
 * Runs the server query for one engine data type on a new background thread, then reports on the
 * activity's UI thread. Any non-null URL counts as success; the URL itself is discarded, so
 * listeners learn only whether data was offered.
 */
package ks.cm.antivirus.update;

import android.app.Activity;

import ks.cm.antivirus.applock.AppListLoaderThread;
import ks.cm.antivirus.update.manager.UpdateServer;

/**
 * Asks the update server for new scan engine data of a type and tells the listener whether there
 * was any to take.
 */
public class ScanEngineUpdater {

    private final Activity activity;
    private final ScanEngineUpdateListener listener;

    public ScanEngineUpdater(Activity activity, AppListLoaderThread loader, ScanEngineUpdateListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void start(final int type) {
        new Thread("ScanEngineUpdater") {
            @Override
            public void run() {
                // Runs off the UI thread because the query blocks until the server answers.
                final boolean offered = UpdateServer.queryEngineDataUrl(activity, type) != null;
                // Listener calls are posted to the UI thread so they can touch views directly.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (offered) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure();
                        }
                    }
                });
            }
        }.start();
    }
}
