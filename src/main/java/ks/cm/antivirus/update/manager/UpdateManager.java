/*
 * Keeps the newest apk version code reported by the update server and compares it with the
 * installed version code. start() runs the query on a new thread; hasNewVersion() runs it on the
 * caller's thread when no value is cached yet. Static helpers show the update dialog that opens
 * the store page, show a network error toast and send the check result to the reporting client.
 */
package ks.cm.antivirus.update.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.cmsecurity.notimanager.R;
import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Asks the update server for the newest apk version and tells whether it is newer than the installed
 * one.
 */
public class UpdateManager {

    private static UpdateManager sInstance;
    /**
     * Zero means no positive answer has been received yet; volatile so a value written by the
     * background check is seen by other threads.
     */
    private static volatile int sLatestVersionCode = 0;

    public static synchronized UpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateManager();
        }
        return sInstance;
    }

    /** Checks the server in the background. */
    public void start() {
        new Thread("UpdateManager:check") {
            @Override
            public void run() {
                check();
            }
        }.start();
    }

    /**
     * Only positive answers are stored, so a failed query (zero or less) keeps the last known
     * version code; the raw answer is still returned.
     */
    static int check() {
        int latest = UpdateServer.queryLatestVersionCode(MobileDubaApplication.getInstance());
        if (latest > 0) {
            sLatestVersionCode = latest;
        }
        return latest;
    }

    public static boolean hasNewVersion() {
        // With nothing cached this blocks the caller until the server query returns.
        if (sLatestVersionCode <= 0) {
            check();
        }
        // Example: cached 120 and installed 118 gives true; if the query never succeeded the cache
        // stays 0, and the result is false.
        return sLatestVersionCode > getInstalledVersionCode();
    }

    /**
     * Returns 0 when the package info cannot be read, so then any positive cached version counts
     * as newer.
     */
    private static int getInstalledVersionCode() {
        Context c = MobileDubaApplication.getInstance();
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static void showUpdateDialog(final Activity activity, boolean fromNotify) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.update_new_version)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        // The market URI opens this app's page in the store app.
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName()));
                        try {
                            // If no app can handle the URI, the exception is caught and the dialog
                            // simply closes.
                            activity.startActivity(i);
                        } catch (Exception e) {
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void showNetworkError(Activity activity) {
        Toast.makeText(activity, R.string.update_network_error, Toast.LENGTH_LONG).show();
    }

    public static void reportCheckResult(int action, int source, int result) {
        report(action, source, result);
    }

    /**
     * The three values form one record of the "cmsecurity_update" table, for example
     * "action=1&source=2&result=0".
     */
    public static void report(int action, int source, int result) {
        KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportData("cmsecurity_update",
                "action=" + action + "&source=" + source + "&result=" + result);
    }
}
