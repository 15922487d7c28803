/*
 * Builds and posts the app's two notifications: a permanent summary of intercepted notifications
 * and a detection notification. The summary is a custom RemoteViews layout with a highlighted
 * count line and up to twelve package icons. Both are posted through
 * NotificationScheduler.request, and only its onAllowed callback calls NotificationManager.notify.
 * The permanent notification is always posted and cancelled under the same tag and id, so each
 * showPermanent call replaces the previous one. permanentShown makes sure the permission report is
 * sent only on the first show after being hidden.
 */
package ks.cm.antivirus.notification.intercept.dispatch;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alterel.security.util.ColorUtils;
import com.cmsecurity.notimanager.R;

import java.util.List;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.NotificationCallback;
import ks.cm.antivirus.notification.NotificationScheduler;
import ks.cm.antivirus.notification.intercept.config.NotiPrefs;
import ks.cm.antivirus.notification.intercept.report.PermissionReport;
import ks.cm.antivirus.notification.intercept.utils.NotificationItem;
import ks.cm.antivirus.notification.intercept.utils.PermanentNotificationManager;
import ks.cm.antivirus.notification.intercept.utils.TimeFormatUtils;
import ks.cm.antivirus.notification.intercept.whitelist.WhitelistManager;
import ks.cm.antivirus.receiver.DeleteNotifyReceiver;

public class InterceptNotifier {
    private static InterceptNotifier instance = null;

    /**
     * Shared decode options for the image loader, left at BitmapFactory defaults.
     */
    protected static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
     * Icons are cached in memory only, so repeated showPermanent calls reuse decoded bitmaps
     * without writing them to disk.
     */
    protected static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                                                            .cacheInMemory(true)
                                                            .cacheOnDisk(false)
                                                            .decodingOptions(decodeOptions)
                                                            .build();
    NotificationManager notificationManager;
    /**
     * Twelve icon slots in the layout, filled in list order; the loop in showPermanent stops at 12
     * so it stays inside this array.
     */
    private int [] iconViewIds = {R.id.a9m, R.id.a9n, R.id.a9o, R.id.a9p, R.id.a9q, R.id.a9r, R.id.a9s, R.id.a9t, R.id.a9u,
            R.id.a9v, R.id.a9w, R.id.a9x};

    /**
     * True after a non-zero showPermanent call and false after a zero one; it starts false, so the
     * first show also sends the report.
     */
    private boolean permanentShown = false;
    private Context context = MobileDubaApplication.getInstance();

    private InterceptNotifier() {
        initNotificationManager();
    }

    public static InterceptNotifier getInstance() {
        if (null == instance) {
            instance = new InterceptNotifier();
        }
        return instance;
    }

    private void initNotificationManager() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void cancelPermanent() {
        // Tag and id must match the ones passed to notify in showPermanent, or this call cancels
        // nothing.
        notificationManager.cancel("notification_tag_for_permanent", 9001);
    }

    public void showPermanent(List<NotificationItem> notificationList, int total) {
        // A total of zero hides the notification instead of showing an empty summary, and it
        // resets permanentShown so the next non-zero call sends the report again.
        if (total == 0) {
            cancelPermanent();
            permanentShown = false;
        } else {
            Long when = Long.valueOf(System.currentTimeMillis());
            Notification notification = new Notification(R.drawable.jx, "", when);
            // A click is delivered as a broadcast with this action; FLAG_UPDATE_CURRENT reuses the
            // one PendingIntent for this intent and request code 0, updating it in place.
            Intent notifyIntent = new Intent("cmsecurity.notimanager.local_broadcast_permanent_click_intent");

            PendingIntent flipIntent = PendingIntent.getBroadcast(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            int layoutId = getLayoutId();
            RemoteViews contentViews = new RemoteViews(context.getPackageName(), layoutId);
            notification.priority = Notification.PRIORITY_MIN;
            notification.contentIntent = flipIntent;
            notification.contentView = contentViews;

            String count = String.valueOf(total);
            // The count is colored and put into the format string, and the result goes through
            // Html.fromHtml so its markup appears as styling; for example, a total of 5 shows the
            // string resource with a colored 5.
            String highlightedCount = ColorUtils.colorText(
                    context, count, R.color.ao);
            contentViews.setTextViewText(R.id.a9z,
                    Html.fromHtml(String.format(context.getString(R.string.eb), highlightedCount)));

            // hide detail icon first
            for (int viewId : iconViewIds) {
                // The RemoteViews is new on each call, but every slot is set to GONE so that only
                // the icons set below appear; three items leave slots four to twelve hidden.
                contentViews.setViewVisibility(viewId, View.GONE);
            }
            long updateTime = NotiPrefs.getInstance().getUpdateTime();
            // In ongoing mode the time since the last update is shown, with a_0 visible and a_1
            // hidden; otherwise the time is hidden and a_0 and a_1 are swapped.
            if (NotiPrefs.getInstance().isOngoingTypeEnabled()) {
                String timePass = TimeFormatUtils.formatRelativeTime(updateTime);
                contentViews.setViewVisibility(R.id.a9y, View.VISIBLE);
                contentViews.setTextViewText(R.id.a9y, timePass);
                contentViews.setViewVisibility(R.id.a_1, View.GONE);
                contentViews.setViewVisibility(R.id.a_0, View.VISIBLE);
            } else {
                contentViews.setViewVisibility(R.id.a9y, View.GONE);
                contentViews.setViewVisibility(R.id.a_1,
                        View.VISIBLE);
                contentViews.setViewVisibility(R.id.a_0,
                        View.GONE);

            }

            // Stops at the list size or at twelve slots, whichever comes first; with 15 items only
            // the first 12 icons appear, while the text still reports the full total.
            for (int i = 0; i < notificationList.size() && i < 12; i++) {
                NotificationItem item = notificationList.get(i);
                // The item's text is used as the package name, both for the system-package check
                // and for the icon URI.
                String packageName = item.getText();
                Bitmap icon = null;
                // Packages in the system set use the bitmap the item already carries. Other
                // packages are loaded synchronously by a package_icon URI, which blocks the
                // calling thread until the image loader returns.
                if (WhitelistManager.systemPackages.contains(packageName)) {
                    icon = item.getIcon();
                } else {
                    // other packages' icons are loaded through the image loader
                    String packageIconUrl = "package_icon://" + packageName;
                    icon = ImageLoader.getInstance().loadImageSync(packageIconUrl,
                            displayOptions);
                }
                // A null bitmap from either source falls back to a drawable resource, so no
                // visible slot is left blank.
                if (icon != null) {
                    contentViews.setImageViewBitmap(iconViewIds[i], icon);
                } else {
                    contentViews.setImageViewResource(iconViewIds[i], R.drawable.em);
                }
                contentViews.setViewVisibility(iconViewIds[i], View.VISIBLE);
            }

            // In defend mode FLAG_NO_CLEAR keeps clear-all from removing the notification.
            // Otherwise it stays clearable, and dismissing it sends a del_permanent_notification
            // broadcast to DeleteNotifyReceiver.
            if (PermanentNotificationManager.getInstance().getDefendMode()) {
                notification.flags = Notification.FLAG_NO_CLEAR;
            } else {
                Intent deleteIntent = new Intent(context, DeleteNotifyReceiver.class);
                deleteIntent.setAction("del_permanent_notification");
                notification.deleteIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, 0);
            }
            // Posting happens only if the scheduler calls onAllowed. onDenied drops the
            // notification without any retry.
            NotificationScheduler.getInstance()
            .request(9003, new NotificationCallback() {

                @Override
                public void onAllowed(int notificationID) {
                    try {
                        // The callback captures the notification built in this call, so a later
                        // onAllowed posts exactly that object.
                        notificationManager.notify(
                                "notification_tag_for_permanent",
                                9001,
                                notification);
                    } catch (OutOfMemoryError e) {
                        // After an OutOfMemoryError there is one retry following a GC request; if
                        // the retry also fails, any Throwable is swallowed and the notification is
                        // not posted.
                        try {
                            System.gc();
                            notificationManager.notify(
                                    "notification_tag_for_permanent",
                                    9001,
                                    notification);
                        } catch (Throwable t) {
                        }
                    }
                }

                @Override
                public void onDenied(int notificationId) {
                }
            });

            // The report does not depend on the scheduler's answer; it is sent once per run of
            // shown summaries, whether or not posting was allowed.
            if (!permanentShown) {
                PermissionReport cmsf04Report = new PermissionReport(
                        (byte) 1, (byte)0, (byte)0);
                cmsf04Report.send();
            }
            permanentShown = true;
        }
    }

    private int getLayoutId() {
        return R.layout.g7;
    }

    /**
     * show detect notification.
     */
    public void showDetection() {

        // Does nothing unless NotiPrefs reports that interception is applied. The builder is final
        // so that the callbacks can build the notification when posting is allowed.
        if (NotiPrefs.getInstance().isInterceptApplied()) {

            final NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    context);

            builder.setWhen(System.currentTimeMillis())
            .setPriority(Notification.PRIORITY_DEFAULT)
            .setOngoing(false)
            .setSmallIcon(R.drawable.jx);
            // If the request throws, it is tried once more with an identical callback, and a
            // second exception is ignored.
            try {
                NotificationScheduler.getInstance()
                .request(9003, new NotificationCallback() {

                    @Override
                    public void onAllowed(int notificationID) {
                        notificationManager.notify("notification_tag_for_detection",
                                9002, builder.build());
                    }

                    @Override
                    public void onDenied(int notificationId) {
                    }
                });
            } catch (Exception e) {
                try {
                    NotificationScheduler.getInstance()
                    .request(9003, new NotificationCallback() {

                        @Override
                        public void onAllowed(int notificationID) {
                            notificationManager.notify("notification_tag_for_detection",
                                    9002, builder.build());
                        }

                        @Override
                        public void onDenied(int notificationId) {
                        }
                    });
                } catch (Exception e1) {
                }
            }

            notificationManager.cancel("notification_tag_for_detection",
                    9002);
        }
    }

}
