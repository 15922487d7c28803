/*
 * Runs a check on the BackgroundThread handler that reschedules itself every two minutes. The
 * check posts the guide notification when the cloud switch is on and
 * GuideHelper.shouldShowNotification passes. A single lazily created instance owns the runnable,
 * so startPolling and stopPolling add and remove the same callback. GuideHelper starts polling
 * after its memory guide check, and stops it on request or when the notification limit is reached.
 */
package ks.cm.antivirus.guide;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alterel.thread.BackgroundThread;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.main.SecurityCloudConfig;

public class GuideScheduler {
    private static final int NOTIFY_ID = 1201;

    private GuideScheduler() { }

    private static GuideScheduler instance;


    /**
     * Reposts itself after each check. An exception thrown before the repost ends the loop until
     * startPolling runs again.
     */
    Runnable pollRunnable = new Runnable() {

        @Override
        public void run() {
            try {

                if (SecurityCloudConfig.isCmGuideEnabled()){
                    if (GuideHelper.shouldShowNotification()) {
                        postNotification();
                    }
                }
                
                // 每两分钟检查一次
                BackgroundThread.getHandler().postDelayed(pollRunnable, 2 * 60 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * The guide notification: a tap opens GuideInstallCmDialog, whose "from" is the notification
     * title.
     */
    private void postNotification() {
        Context context = MobileDubaApplication.getInstance();
        String title = context.getString(R.string.ve);
        Intent intent = new Intent(context, GuideInstallCmDialog.class);
        intent.putExtra(GuideInstallCmDialog.GUIDE_FROM, title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NOTIFY_ID is used both as the request code and as the notification id, together with
        // FLAG_UPDATE_CURRENT. A repeat posting therefore replaces the earlier notification and
        // its intent extras rather than adding another.
        PendingIntent pi = PendingIntent.getActivity(context, NOTIFY_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(context.getString(R.string.nr))
                .setSmallIcon(R.drawable.ec)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_ID, notification);
        // Reported as 1 when posted, not when tapped.
        GuideReporter.reportNotificationResult(1);
    }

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
        // Removing first keeps at most one pending copy, so repeated starts do not speed up
        // polling.
        BackgroundThread.getHandler().removeCallbacks(pollRunnable);
        // 每两分钟检查一次
        BackgroundThread.getHandler().postDelayed(pollRunnable, 2 * 60 * 1000);
    }


}
