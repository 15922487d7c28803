/*
 * Holds what a rich notification view needs about one posted notification: a type, a URL or phone
 * number, the title, text and large icon from the notification's extras, an optional reply config,
 * and a pending intent. The constructor prepares the target by type: type 1 passes the URL and
 * this object to NotificationIntents.openUrl, and type 2 sets contactName from findDialerPackage
 * and builds a dial pending intent. applyMetadata later fills the og fields from a parsed config
 * and may replace the pending intent with a vnd.youtube one.
 */
package ks.cm.antivirus.notification.intercept.richnoti;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import java.util.List;

import ks.cm.antivirus.notification.intercept.model.NotificationAction;
import ks.cm.antivirus.notification.intercept.model.ParsedNotificationConfig;
import ks.cm.antivirus.notification.intercept.dispatch.PendingIntentHolder;
import ks.cm.antivirus.notification.intercept.model.NotificationInfo;
import ks.cm.antivirus.notification.intercept.ui.NotificationIntents;

public class RichNotiData {
    private static final String TAG = RichNotiData.class.getSimpleName();

    private int type;
    private String url;
    private String phoneNumber;
    private String title;
    private CharSequence text;
    private String domain;
    private String contactName;
    private String ogTitle;
    private String ogDescription;
    private NotificationAction ogImage;
    private PendingIntent pendingIntent;
    private Bitmap largeIcon;
    public StatusBarNotification statusBarNotification;
    
    public boolean isPriority;
    public boolean replyEnabled;
    public NotificationInfo replyConfig;

    public RichNotiData(Context context, final PendingIntentHolder holder, final int type, final String url,
            final String phoneNumber, StatusBarNotification statusBarNotification, final boolean replyEnabled,
            NotificationInfo replyConfig) {
        this.type = type;
        this.url = url;

        // Any type other than 1 or 2 sets neither branch's fields, so pendingIntent stays null
        // unless it is set later.
        if (this.type == 1) {
            // This runs before the phone number, notification and texts are assigned, so openUrl
            // sees an object with only type and url filled in.
            NotificationIntents.openUrl(url, this);
        } else if (this.type == 2) {
            this.contactName = NotificationIntents.findDialerPackage(context, phoneNumber);
            this.pendingIntent = NotificationIntents.createDialPendingIntent(context, phoneNumber);
        }

        this.phoneNumber = phoneNumber;

        this.replyEnabled = replyEnabled;
        // replyConfig is kept only when replies are enabled. Otherwise it stays null whatever is
        // passed.
        if (this.replyEnabled) {
            this.replyConfig = replyConfig;
        }

        this.statusBarNotification = statusBarNotification;
        // Requires a non-null StatusBarNotification, because its notification's extras are
        // dereferenced without a check.
        Bundle bundle = this.statusBarNotification.getNotification().extras;
        this.largeIcon = (Bitmap)bundle.get(Notification.EXTRA_LARGE_ICON);
        this.title = bundle.getString(Notification.EXTRA_TITLE);
        // The text is read untyped and cast, so it is stored as whatever CharSequence the extras
        // hold.
        this.text = (CharSequence)bundle.get(Notification.EXTRA_TEXT);

        this.domain = NotificationIntents.getDomain(url);
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public CharSequence getText() {
        return this.text;
    }

    public String getDomain() {
        return domain;
    }

    public String getOgTitle() {
        return ogTitle;
    }

    public NotificationAction getOgImage() {
        return ogImage;
    }

    public String getOgDescription() {
        return ogDescription;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(final String contactName) {
        this.contactName = contactName;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    @Override
    public String toString() {
        // ogImage is shown by its label, or as "null" when the image or its label is missing or
        // empty.
        return "mType=" + type
                + ", mUrl=" + url
                + ", mPhoneNumber=" + phoneNumber
                + ", mTitle=" + title
                + ", mSubtitle=" + text
                + ", mDomain=" + domain
                + ", mOgTitle=" + ogTitle
                + ", mOgDescription=" + ogDescription
                + ", mOgImage=" + (ogImage != null && !TextUtils.isEmpty(ogImage.label) ? ogImage.label : "null");
    }

    public void applyMetadata(final ParsedNotificationConfig config) {
        // The config's type becomes the og title and its label the og description. items must be
        // non-null, and an empty list leaves ogImage null.
        ogTitle = config.type;

        final List<NotificationAction> images = config.items;
        ogImage = images.size() > 0 ? images.get(0) : null;

        ogDescription = config.label;

        applyYoutubeIntent(config);
    }

    private void applyYoutubeIntent(final ParsedNotificationConfig config) {
        final String config2 = config.getUrl();
        if (!TextUtils.isEmpty(config2) && config2.startsWith("vnd.youtube://")) {

            final PendingIntent intent = NotificationIntents.createViewPendingIntent(Uri.parse(config2));
            if (intent != null) {
                pendingIntent = intent;
            }
        }
    }
}
