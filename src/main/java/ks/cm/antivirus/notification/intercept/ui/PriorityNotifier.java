/*
 * Re-posts an intercepted notification as this app's own maximum-priority notification with custom
 * RemoteViews. showPriorityNotification builds the collapsed view and picks icon, accent colour,
 * sound and vibration. It wires tap and delete intents that carry the source package and our id,
 * then hands a callback to NotificationScheduler. Only when that callback is allowed is the
 * notification built, given an expanded view from buildRemoteViews for highlight types, posted
 * under a fixed tag and reported. Static fields are shared across calls: the vibration window, the
 * last shown time, the request-code counter and the set of ids already posted.
 */
package ks.cm.antivirus.notification.intercept.ui;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alterel.security.util.DimenUtils;
import com.cmsecurity.notimanager.R;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.NotificationCallback;
import ks.cm.antivirus.notification.NotificationScheduler;
import ks.cm.antivirus.notification.intercept.model.NotificationInfo;
import ks.cm.antivirus.notification.intercept.report.PriorityNotiReport;
import ks.cm.antivirus.notification.intercept.richnoti.RichNotiData;
import ks.cm.antivirus.receiver.DeleteNotifyReceiver;

public class PriorityNotifier {
    /**
     * Formats post times as 24-hour hours and minutes, e.g. 14:05, using the default locale at
     * class load.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * -1 means not yet seeded; nextRequestCode seeds it from the clock on first use.
     */
    private static int requestCode = -1;

    /**
     * Updated only when a notification without OG text is processed; exposed through
     * getLastShownTime.
     */
    private static long                   lastShownTime        = 0;
    /**
     * Ids already posted in this process. The first post of an id reports action 1 or 4, later
     * posts 7 or 8; removeNotifiedId drops an id so it counts as new again.
     */
    static         HashSet<Integer>       notifiedIds          = new HashSet<Integer>();
    protected static final BitmapFactory.Options iconDecodeOptions   = new BitmapFactory.Options();
    /**
     * Package icons stay in the memory cache, so repeated lookups for the same package skip
     * decoding; nothing is written to disk.
     */
    protected static final DisplayImageOptions                   iconDisplayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .decodingOptions(iconDecodeOptions)
            .build();
    protected static final BitmapFactory.Options largeIconDecodeOptions   = new BitmapFactory.Options();
    /**
     * OG images are not cached and are decoded with power-of-two subsampling in RGB_565, two bytes
     * per pixel instead of four.
     */
    protected static final DisplayImageOptions                   largeIconDisplayOptions = new DisplayImageOptions.Builder()
    		.cacheInMemory(false)
    		.cacheOnDisk(false)
    		.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2)
    		.bitmapConfig(Bitmap.Config.RGB_565)
    		.decodingOptions(largeIconDecodeOptions).build();
    // Expanded notification views need Jelly Bean or later
    static boolean isBigViewSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;


    /**
     * 0 means no screen-off vibration window is open; showPriorityNotification sets it when a
     * window starts, and resetVibrateTime clears it.
     */
    private static long lastVibrateTime = 0;
    /**
     * 1 * 60 * 1000 = 60000 ms, the minimum gap between screen-off vibrations.
     */
    private static long vibrateIntervalMs = 1 * 60 * 1000;

    /**
     * Does nothing when the info has no StatusBarNotification; richNotiData may be null. Image
     * loads here are synchronous and block the caller, while posting waits for the scheduler. A
     * null image falls back to the source's large icon or its package icon.
     */
    public static void showPriorityNotification(final Context context, final NotificationInfo notificationInfo, final String image, final boolean forceVibrate, final RichNotiData richNotiData) {
        final StatusBarNotification statusBarNotification = notificationInfo.getNotification();
        if (statusBarNotification != null) {
            // Must run before any ImageLoader call below.
            if (!ImageLoader.getInstance().isInited()) {
                initImageLoader();
            }

            final android.app.Notification notification = statusBarNotification.getNotification();

            //Decide notification time text
            final String timeText = timeFormat.format(statusBarNotification.getPostTime());

            final String pkgName = statusBarNotification.getPackageName();
            //Create normal view
            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.fv);
            final Spanned title = notificationInfo.getTitle();
            // An empty title or text leaves those views at the layout's default; the time text is
            // always set.
            if (!TextUtils.isEmpty(title)) {
                remoteViews.setTextViewText(R.id.xg, title);
            }
            final Spanned text = notificationInfo.getText();
            if (!TextUtils.isEmpty(text)) {
                remoteViews.setTextViewText(R.id.a7a, text);
            }
            remoteViews.setTextViewText(R.id.a7_, timeText);
            int smallIcon;
            // Opaque red; non-priority highlight types switch to white. The accent is applied
            // only from API 21.
            int color = Color.RED;
            if (isHighlightType(richNotiData)) {
                // INVISIBLE, not GONE, so the marker keeps its space when
                // hidden.
                remoteViews.setViewVisibility(R.id.a77, richNotiData.isPriority ? View.VISIBLE : View.INVISIBLE);
                // Non-priority highlight types take the alternate small icon; all other cases use
                // the same icon as non-highlight posts.
                smallIcon = richNotiData.isPriority ? R.drawable.kf : R.drawable.kg;
                if (!richNotiData.isPriority) {
                    color = Color.WHITE;
                }
            }
            else {
                remoteViews.setViewVisibility(R.id.a77, View.VISIBLE);
                smallIcon = R.drawable.kf;
            }
            // A caller-supplied image fills a78 even if it fails to load and is null. The source
            // package's icon goes into a79, which is made visible only when that icon loads.
            if (image != null) {
                // 40 dp per side, converted to pixels for the screen density.
                final com.nostra13.universalimageloader.core.assist.ImageSize iconSize = new com.nostra13.universalimageloader.core.assist.ImageSize(DimenUtils.dpToPx(40.0f), DimenUtils.dpToPx(40.0f));
                final Bitmap contentImage = ImageLoader.getInstance().loadImageSync(image, iconSize);
                remoteViews.setImageViewBitmap(R.id.a78, contentImage);
                final Bitmap packageIcon = ImageLoader.getInstance().loadImageSync("package_icon://" + pkgName, PriorityNotifier.iconDisplayOptions);
                if (packageIcon != null) {
                    remoteViews.setViewVisibility(R.id.a79, View.VISIBLE);
                    remoteViews.setImageViewBitmap(R.id.a79, packageIcon);
                }
            }
            else {
                Bitmap bitmap;
                // Without an image, the source's large icon wins and the package icon goes beside
                // it in a79. Otherwise the package icon alone fills a78, and a78 is left unset if
                // that also fails.
                if (notification.largeIcon != null) {
                    bitmap = notification.largeIcon;
                    final Bitmap packageIcon = ImageLoader.getInstance().loadImageSync("package_icon://" + pkgName, PriorityNotifier.iconDisplayOptions);
                    if (packageIcon != null) {
                        remoteViews.setViewVisibility(R.id.a79, View.VISIBLE);
                        remoteViews.setImageViewBitmap(R.id.a79, packageIcon);
                    }
                }
                else {
                    bitmap = ImageLoader.getInstance().loadImageSync("package_icon://" + pkgName, PriorityNotifier.iconDisplayOptions);
                }
                if (bitmap != null) {
                    remoteViews.setImageViewBitmap(R.id.a78, bitmap);
                }
            }
            //Create normal notification
            final int notificationId = toNotificationId(String.format("%s-%d", statusBarNotification.getPackageName(), statusBarNotification.getId()));
            // The id is the hash of "pkg-id", so a repost of the same source replaces ours rather
            // than adding another.
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(smallIcon).setPriority(NotificationCompat.PRIORITY_MAX).setWhen(statusBarNotification.getPostTime()).setAutoCancel(true).setContent(remoteViews);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setColor(color);
            }
            // A tap opens PriorityNotificationRedirectActivity, carrying the source's own content
            // intent plus this notification's id, the source package and the match status. A
            // source without a content intent gets no tap action.
            if (notification.contentIntent != null) {
                final Intent intent = new Intent(context, PriorityNotificationRedirectActivity.class);
                // A new task is needed because no activity context exists here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("original_pending_intent", notification.contentIntent);
                intent.putExtra("priority_notification_id", notificationId);
                intent.putExtra("priority_notification_pkg_name", statusBarNotification.getPackageName());
                intent.putExtra("priority_match_type", notificationInfo.getStatus());
                // A fresh request code keeps each notification's extras from overwriting
                // another's.
                builder.setContentIntent(PendingIntent.getActivity(context, nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
            // Dismissal broadcasts to DeleteNotifyReceiver with the same package, id and status;
            // the fresh request code keeps this PendingIntent distinct from earlier posts'.
            final Intent deleteIntent = new Intent(context, DeleteNotifyReceiver.class);
            deleteIntent.setAction("del_prority_notification");
            deleteIntent.putExtra("del_prority_notification_report_item", statusBarNotification.getPackageName());
            deleteIntent.putExtra("del_prority_notification_id", notificationId);
            deleteIntent.putExtra("priority_match_type", notificationInfo.getStatus());
            builder.setDeleteIntent(PendingIntent.getBroadcast(context, nextRequestCode(), deleteIntent, 0));
            // setDefaults replaces the whole mask, so the later
            // setDefaults(Notification.DEFAULT_VIBRATE) drops the lights.
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
            // Only the source's sound is copied; neither default set here includes sound, so a
            // source without one posts silently.
            if (notification.sound != null) {
                builder.setSound(notification.sound);
            }
            final KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
            final PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            // Vibration is decided only when the rich data is null or has no OG image label, title
            // or description. Posts with such text keep the lights default and do not update
            // lastShownTime.
            if (!hasAnyText(richNotiData)) {
                if (powerManager.isScreenOn() && !keyguardManager.inKeyguardRestrictedInputMode()) {
                    // Screen on and unlocked: forceVibrate plays 0, 700, 130, 700, 130, 700 ms
                    // directly through Vibrator, three 700 ms pulses over 2360 ms, played once
                    // since repeat is -1, and gives the notification a silent {0} pattern.
                    // Non-priority rich data copies the source's pattern. Otherwise
                    // DEFAULT_VIBRATE replaces the lights default. The first and last branches
                    // close the screen-off window.
                    if (forceVibrate) {
                        PriorityNotifier.lastVibrateTime = 0;
                        builder.setVibrate(new long[] { 0 });
                        ((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[] { 0, 700, 130, 700, 130, 700 }, -1);
                    }
                    else if (richNotiData != null && !richNotiData.isPriority) {
                        builder.setVibrate(richNotiData.statusBarNotification.getNotification().vibrate);
                    }
                    else {
                        PriorityNotifier.lastVibrateTime = 0;
                        builder.setDefaults(Notification.DEFAULT_VIBRATE);
                    }
                }
                else if (richNotiData != null) {
                    // Screen off or locked with rich data: the source's vibrate pattern is copied,
                    // which may be null, and the window is not touched.
                    builder.setVibrate(richNotiData.statusBarNotification.getNotification().vibrate);
                }
                else if (PriorityNotifier.lastVibrateTime == 0) {
                    // Screen off or locked with no rich data: the first post opens the window and
                    // vibrates with the three-pulse pattern.
                    PriorityNotifier.lastVibrateTime = System.currentTimeMillis();
                    builder.setVibrate(new long[] { 0, 700, 130, 700, 130, 700 });
                }
                else if (System.currentTimeMillis() - PriorityNotifier.lastVibrateTime > PriorityNotifier.vibrateIntervalMs) {
                    // Later posts vibrate only when more than 60000 ms have passed since the
                    // window opened, and each such vibration restarts it. For example, posts at 0
                    // s, 30 s and 70 s vibrate at 0 s and 70 s.
                    builder.setVibrate(new long[] { 0, 700, 130, 700, 130, 700 });
                    PriorityNotifier.lastVibrateTime = System.currentTimeMillis();
                }
                PriorityNotifier.lastShownTime = System.currentTimeMillis();
            }
            // Everything below runs only when the scheduler calls onAllowed, not during
            // this call.
            NotificationScheduler.getInstance().request(9003, new NotificationCallback() {
                @Override
                public void onAllowed(final int id) {
                    final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                    final int notificationId = toNotificationId(String.format("%s-%d", statusBarNotification.getPackageName(), statusBarNotification.getId()));
                    // Built once; the image callback below edits and reposts this same object.
                    final Notification builtNotification = builder.build();
                    // Highlight types get an expanded view on API 16 and later. With an OG image
                    // label, that label is loaded asynchronously as an image URI, while the code
                    // below posts at once with a null bitmap; the callback then reposts with the
                    // real image.
                    if (isHighlightType(richNotiData) && isBigViewSupported) {
                        if (hasSenderName(richNotiData)) {
                            // 64 dp per side for the OG image.
                            final com.nostra13.universalimageloader.core.assist.ImageSize imageSize = new com.nostra13.universalimageloader.core.assist.ImageSize(DimenUtils.dpToPx(64.0f), DimenUtils.dpToPx(64.0f));
                            ImageLoader.getInstance().loadImage(richNotiData.getOgImage().label, imageSize, PriorityNotifier.largeIconDisplayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                                // A failed or cancelled load leaves the first post, without the OG
                                // image, in place.
                                @Override
                                public void onLoadingFailed(final String s, final View view, final com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                                }

                                @Override
                                public void onLoadingStarted(final String s, final View view) {
                                }

                                @Override
                                public void onLoadingCancelled(final String s, final View view) {
                                }

                                @Override
                                public void onLoadingComplete(final String s, final View view, final Bitmap bitmap) {
                                	// If the screen is on and unlocked at repost time, the {0}
                                	// pattern silences vibration. FLAG_ONLY_ALERT_ONCE keeps sound
                                	// and vibration from replaying, since the same tag and id are
                                	// already showing.
                                	if( powerManager.isScreenOn() && !keyguardManager.inKeyguardRestrictedInputMode() ) {
                                		builtNotification.vibrate = new long[] { 0 };
                                	}
                                    builtNotification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                                    builtNotification.bigContentView = PriorityNotifier.buildRemoteViews(context, image, notificationInfo, richNotiData, bitmap);
                                    // Same tag and id as the first post, so the system updates it
                                    // in place.
                                    notificationManager.notify( "cms_highlight_noti_tag", notificationId, builtNotification);
                                }
                            });
                        }
                        // With a declared OG image but no bitmap yet, buildRemoteViews puts a
                        // fixed drawable in that slot.
                        builtNotification.bigContentView = PriorityNotifier.buildRemoteViews(context, image, notificationInfo, richNotiData, null);
                    }
                    // Display a notification.
                    notificationManager.notify( "cms_highlight_noti_tag" ,notificationId, builtNotification);
                    // Report Priority Notification.
                    int reportAction = 0;
                    // The first post of this id reports 1 for status 0 and 4 otherwise; repeats
                    // report 7 and 8.
                    if (! PriorityNotifier.notifiedIds.contains(notificationId)) {
                    	PriorityNotifier.notifiedIds.add(notificationId);
                    	reportAction = (notificationInfo.getStatus() == 0) ? (byte) 1 : (byte) 4;

                    } else {
                    	reportAction = (notificationInfo.getStatus() == 0) ? (byte) 7 : (byte) 8;

                    }
                    // The report action is narrowed to byte; all four values fit.
                    new PriorityNotiReport((byte) reportAction, statusBarNotification.getPackageName()).send();
                }
                
                // A denied request posts and reports nothing.
                @Override
                public void onDenied(final int id) {
                }
            });
        }
    }

    /**
     * Any non-zero type counts; buildRemoteViews treats types 1 and 2 specially and hides both
     * rich sections for the rest.
     */
    static boolean isHighlightType(final RichNotiData richNotiData) {
        return richNotiData != null && richNotiData.getType() != 0;
    }

    /**
     * True only when an OG image exists with a non-empty label, the value later passed to
     * loadImage as the URI.
     */
    static boolean hasSenderName(final RichNotiData richNotiData) {
        return richNotiData != null && richNotiData.getOgImage() != null && !TextUtils.isEmpty(richNotiData.getOgImage().label);
    }

    /**
     * True when any of the OG image label, title or description is non-empty; null rich data gives
     * false. Both branches give the same answer, and the first only skips the label because the OG
     * image is null.
     */
    private static boolean hasAnyText(final RichNotiData richNotiData) {
        boolean result = false;
        if (richNotiData != null) {
            if (richNotiData.getOgImage() == null) {
                if (!TextUtils.isEmpty(richNotiData.getOgTitle()) || !TextUtils.isEmpty(richNotiData.getOgDescription())) {
                    result = true;
                }
            }
            else {
                if (!TextUtils.isEmpty(richNotiData.getOgImage().label) || !TextUtils.isEmpty(richNotiData.getOgTitle()) || !TextUtils.isEmpty(richNotiData.getOgDescription())) {
                    result = true;
                }
                return result;
            }
        }
        return result;
    }

    /**
     * Builds the expanded view with the same header and icon choice as the collapsed one, then a
     * section chosen by rich data type. Type 1 fills section a7e with OG image, title, description
     * and domain. When all three OG fields are empty, it instead fills row a7k with the domain and
     * the handler app's icon. Type 2 fills row a7k with the phone number, and other types hide
     * both. Returns null when there is no StatusBarNotification.
     */
    static RemoteViews buildRemoteViews(final Context context, final String s, final NotificationInfo notificationInfo, final RichNotiData richNotiData, final Bitmap ogImageBitmap) {
        RemoteViews remoteViews = null;
        final StatusBarNotification statusBarNotification = notificationInfo.getNotification();
        if (statusBarNotification != null) {
            final android.app.Notification notification = statusBarNotification.getNotification();
            final String timeText = PriorityNotifier.timeFormat.format(statusBarNotification.getPostTime());
            final String pkgName = statusBarNotification.getPackageName();
            final Spanned title = notificationInfo.getTitle();
            final Spanned text = notificationInfo.getText();
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.fw);
            if (!TextUtils.isEmpty(title)) {
                remoteViews.setTextViewText(R.id.xg, title);
            }
            if (!TextUtils.isEmpty(text)) {
                remoteViews.setTextViewText(R.id.a7a, text);
            }
            remoteViews.setTextViewText(R.id.a7_, timeText);
            // Icon precedence matches showPriorityNotification: supplied image, then the source's
            // large icon, then the package icon.
            if (s != null) {
                final com.nostra13.universalimageloader.core.assist.ImageSize iconSize = new com.nostra13.universalimageloader.core.assist.ImageSize(DimenUtils.dpToPx(40.0f), DimenUtils.dpToPx(40.0f));
                final Bitmap contentImage = ImageLoader.getInstance().loadImageSync(s, iconSize);
                remoteViews.setImageViewBitmap(R.id.a78, contentImage);
                final Bitmap packageIcon = ImageLoader.getInstance().loadImageSync("package_icon://" + pkgName, PriorityNotifier.iconDisplayOptions);
                if (packageIcon != null) {
                    remoteViews.setViewVisibility(R.id.a79, View.VISIBLE);
                    remoteViews.setImageViewBitmap(R.id.a79, packageIcon);
                }
            }
            else if (notification != null) {
                Bitmap largeIcon;
                if (notification.largeIcon != null) {
                    largeIcon = notification.largeIcon;
                    final Bitmap packageIcon = ImageLoader.getInstance().loadImageSync("package_icon://" + pkgName, PriorityNotifier.iconDisplayOptions);
                    if (packageIcon != null) {
                        remoteViews.setViewVisibility(R.id.a79, View.VISIBLE);
                        remoteViews.setImageViewBitmap(R.id.a79, packageIcon);
                    }
                }
                else {
                    largeIcon = ImageLoader.getInstance().loadImageSync("package_icon://" + pkgName, PriorityNotifier.iconDisplayOptions);
                }
                if (largeIcon != null) {
                    remoteViews.setImageViewBitmap(R.id.a78, largeIcon);
                }
            }
            int visibility;
            if (richNotiData.isPriority) {
                visibility = View.VISIBLE;
            }
            else {
                visibility = View.INVISIBLE;
            }
            remoteViews.setViewVisibility(R.id.a77, visibility);
            if (richNotiData != null) {
                final int type = richNotiData.getType();
                // Type 2: row a7k shows the phone number formatted through a string resource, a
                // fixed action text and drawable, and tapping the row fires the rich data's
                // pending intent.
                if (type != 1) {
                    if (type != 2) {
                        // GONE removes the view from layout.
                        remoteViews.setViewVisibility(R.id.a7e, View.GONE);
                        remoteViews.setViewVisibility(R.id.a7k, View.GONE);
                    }
                    else {
                        remoteViews.setViewVisibility(R.id.a7e, View.GONE);
                        remoteViews.setViewVisibility(R.id.a7k, View.VISIBLE);
                        final String numberText = context.getString(R.string.dk, new Object[] { richNotiData.getPhoneNumber() });
                        final String actionText = context.getString(R.string.dj);
                        remoteViews.setTextViewText(R.id.a7l, numberText);
                        remoteViews.setTextViewText(R.id.a7m, actionText);
                        remoteViews.setViewVisibility(R.id.a7n, View.VISIBLE);
                        remoteViews.setImageViewResource(R.id.a7n, R.drawable.kx);
                        remoteViews.setOnClickPendingIntent(R.id.a7k, richNotiData.getPendingIntent());
                    }
                }
                else {
                    remoteViews.setViewVisibility(R.id.a7e, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.a7k, View.GONE);
                    final String linkAction = context.getString(R.string.dl);
                    remoteViews.setTextViewText(R.id.a7m, linkAction);
                    String ogImage = null;
                    String ogTitle = null;
                    String ogDescription = null;
                    if (richNotiData.getOgImage() != null && !TextUtils.isEmpty(richNotiData.getOgImage().label)) {
                        ogImage = richNotiData.getOgImage().label;
                    }
                    if (!TextUtils.isEmpty(richNotiData.getOgTitle())) {
                        ogTitle = richNotiData.getOgTitle();
                    }
                    if (!TextUtils.isEmpty(richNotiData.getOgDescription())) {
                        ogDescription = richNotiData.getOgDescription();
                    }
                    // No OG field at all: fall back to row a7k with the domain and, when it loads,
                    // the icon of the package that openUrl stored as the contact name.
                    if (TextUtils.isEmpty(ogImage) && TextUtils.isEmpty(ogTitle) && TextUtils.isEmpty(ogDescription)) {
                        remoteViews.setViewVisibility(R.id.a7e, View.GONE);
                        remoteViews.setViewVisibility(R.id.a7k, View.VISIBLE);
                        final String domain = richNotiData.getDomain();
                        remoteViews.setTextViewText(R.id.a7l, domain);
                        final String linkActionText = context.getString(R.string.dl);
                        remoteViews.setTextViewText(R.id.a7m, linkActionText);
                        remoteViews.setViewVisibility(R.id.a7n, View.GONE);
                        final String contactName = richNotiData.getContactName();
                        // An empty contact name leaves a7n GONE from the line above.
                        if (!TextUtils.isEmpty(contactName)) {
                            final Bitmap appIcon = ImageLoader.getInstance().loadImageSync("package_icon://" + contactName, PriorityNotifier.iconDisplayOptions);
                            if (appIcon != null) {
                                remoteViews.setImageViewBitmap(R.id.a7n, appIcon);
                                remoteViews.setViewVisibility(R.id.a7n, View.VISIBLE);
                            }
                            else {
                                remoteViews.setViewVisibility(R.id.a7n, View.GONE);
                            }
                        }
                        remoteViews.setOnClickPendingIntent(R.id.a7k, richNotiData.getPendingIntent());
                    }
                    else {
                        if (!TextUtils.isEmpty(ogImage)) {
                            // The first post passes a null bitmap, so a fixed drawable stands in
                            // until the asynchronous load reposts with the real image.
                            if (ogImageBitmap != null) {
                                remoteViews.setViewVisibility(R.id.a7f, View.VISIBLE);
                                remoteViews.setImageViewBitmap(R.id.a7f, ogImageBitmap);
                            }
                            else {
                                remoteViews.setImageViewResource(R.id.a7f, R.drawable.ky);
                            }
                        }
                        else {
                            remoteViews.setViewVisibility(R.id.a7f, View.GONE);
                        }
                        if (!TextUtils.isEmpty(ogTitle)) {
                            remoteViews.setViewVisibility(R.id.a7g, View.VISIBLE);
                            remoteViews.setTextViewText(R.id.a7g, ogTitle);
                        }
                        else {
                            remoteViews.setViewVisibility(R.id.a7g, View.GONE);
                        }
                        if (!TextUtils.isEmpty(ogDescription)) {
                            remoteViews.setViewVisibility(R.id.a7h, View.VISIBLE);
                            remoteViews.setTextViewText(R.id.a7h, ogDescription);
                        }
                        else {
                            remoteViews.setViewVisibility(R.id.a7h, View.GONE);
                        }
                        if (!TextUtils.isEmpty(richNotiData.getDomain())) {
                            remoteViews.setViewVisibility(R.id.a7i, View.VISIBLE);
                            remoteViews.setTextViewText(R.id.a7i, richNotiData.getDomain());
                        }
                        else {
                            // A missing domain is INVISIBLE rather than GONE, keeping its space.
                            remoteViews.setViewVisibility(R.id.a7i, View.INVISIBLE);
                        }
                        // The whole section a7e fires the pending intent that openUrl stored.
                        remoteViews.setOnClickPendingIntent(R.id.a7e, richNotiData.getPendingIntent());
                    }
                }
            }
            else {
                // Without rich data only a7e is hidden; a7k keeps its layout default.
                remoteViews.setViewVisibility(R.id.a7e, View.GONE);
            }
        }
        return remoteViews;
    }

    /**
     * Closes the screen-off vibration window, so the next screen-off post without rich data
     * vibrates at once.
     */
    public static void resetVibrateTime() {
        PriorityNotifier.lastVibrateTime = 0;
    }
    
    /**
     * The next post of this id then reports as a first post again (1 or 4).
     */
    public static void removeNotifiedId(final int notificationId) {
    	if (PriorityNotifier.notifiedIds != null) {
    		PriorityNotifier.notifiedIds.remove(notificationId);
    	}
    }
    /**
     * @param s  package name and original id of the notification, formatted as "pkg-id"
     * @return notification id in ours
     */
    static int toNotificationId(final String s) {
        // String.hashCode is fixed by the Java spec, so the same "pkg-id" maps to the same id
        // across calls and process restarts.
        return s.hashCode();
    }

    private static int nextRequestCode() {
        // Seeded once from the clock in whole seconds, then incremented by one per call: if the
        // clock reads 5000 s, calls return 5000, 5001, 5002.
        if (PriorityNotifier.requestCode < 0) {
            PriorityNotifier.requestCode = (int)(System.currentTimeMillis() / 1000L);
        }
        else {
            ++PriorityNotifier.requestCode;
        }
        return PriorityNotifier.requestCode;
    }

    public static long getLastShownTime() {
        return lastShownTime;
    }

    /**
     * Configures the global ImageLoader with AppImageDownloader for all loads and LIFO queue
     * order, so the most recently requested images load first.
     */
    private static void initImageLoader() {
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(MobileDubaApplication.getInstance().getApplicationContext());
        builder.imageDownloader( new ks.cm.antivirus.imageloader.AppImageDownloader( MobileDubaApplication.getInstance().getApplicationContext() ) );
        builder.tasksProcessingOrder( com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO );
        ImageLoader.getInstance().init(builder.build());
    }
}
