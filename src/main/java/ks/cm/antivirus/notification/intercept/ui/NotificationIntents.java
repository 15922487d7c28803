package ks.cm.antivirus.notification.intercept.ui;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.intercept.config.NotiConfig;
import ks.cm.antivirus.notification.intercept.richnoti.RichNotiData;
import ks.cm.antivirus.scan.filelistener.notification.ApkInfoResolver;

public class NotificationIntents {
    protected static final String TAG = NotificationIntents.class.getSimpleName();
    /**
     * A resolved DIAL handler counts only if its package is in this list; the order of the
     * resolved activities, not of this array, decides which match is returned.
     */
    private static final String[] DIALER_PACKAGES = {
        "com.android.phone",
        "com.htc.htcdialer",
        "com.android.incallui",
        "com.android.dialer",
        "com.motorola.dialer",
        "com.google.android.dialer",
        "com.android.contacts.dialer"
    };
    /**
     * Extract Url from message.
     * @param s - The message to extract URL from.
     */
    public static String extractUrl(final String s) {
        String url;
        // Null or empty input gives an empty string, as does text with no link, so the result is
        // never null.
        if (TextUtils.isEmpty(s)) {
            url = "";
        }
        else {
            url = "";
            final Matcher matcher = Pattern.compile("((https?)://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]", 2).matcher(s);
            if (matcher.find()) {
                url = matcher.group();
            }
        }
        return url;
    }

    /**
     * Extract domain name from a given url.
     * @param s - The url.
     * @return domain name.
     */
    public static String getDomain(final String s) {
        String domain = "";
        try {
            if (!TextUtils.isEmpty(s)) {
                domain = ApkInfoResolver.parseHost(s);
                if (domain.startsWith("www.", 0)) {
                    domain = domain.substring(4);
                }
            }
        }
        // On failure, whatever was parsed so far is returned
        catch (URISyntaxException e) {
        }
        catch (Exception e) {
        }
        return domain;
    }

    /**
     * Finds System Dialer.
     * @param context.
     */
    public static String findDialerPackage(final Context context, final String s) {
        final List<String> dialerPackages = Arrays.asList(NotificationIntents.DIALER_PACKAGES);
        try {
            final Intent intent = new Intent("android.intent.action.DIAL");
            // Querying DIAL with a tel: URI limits the results to activities that accept phone
            // numbers.
            intent.setData(Uri.parse("tel:" + s));
            final ArrayList<ResolveInfo> queryActivities = ApkInfoResolver.queryActivities(context, intent);
            if (queryActivities == null) {
                return null;
            }
            final Iterator<ResolveInfo> iterator = queryActivities.iterator();
            String packageName;
            // Takes the first resolved activity whose package is in DIALER_PACKAGES; if none
            // matches, the method returns null.
            do {
                if (iterator.hasNext()) {
                    packageName = iterator.next().activityInfo.packageName;
                }
                else {
                    return null;
                }
            } while (!dialerPackages.contains(packageName));
            return packageName;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Creating intent for dialer.
     * @param s - Phone number to open dialer with.
     */
    public static PendingIntent createDialPendingIntent(final Context context, final String s) {
        final Intent intent = new Intent("android.intent.action.DIAL", (Uri)null);
        intent.setData(Uri.parse("tel:" + s));
        // Request code 0 with FLAG_UPDATE_CURRENT means calls with the same number get back the
        // same PendingIntent, while a different tel: URI yields a separate one.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void openUrl(final String s, final RichNotiData richNotiData) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        // The config value is split on commas without trimming, so entries must match package
        // names exactly.
        final List<String> schemaApps = Arrays.asList(NotiConfig.getRichNotiSchemaApps().split(","));
        final Uri uri = Uri.parse(s);
        final ArrayList<ResolveInfo> queryActivities = ApkInfoResolver.queryActivities(MobileDubaApplication.getInstance(), new Intent("android.intent.action.VIEW", uri));
        // If the query returns null, neither an app intent nor the browser fallback is set.
        if (queryActivities != null) {
            for (final ResolveInfo resolveInfo : queryActivities) {
                if (resolveInfo == null) {
                    continue;
                }
                final String packageName = resolveInfo.activityInfo.packageName;
                // These two packages only record their name as the contact name; the loop keeps
                // going, and a later schema-list match overwrites it.
                if ("com.google.android.youtube".equals(packageName) || "com.google.android.apps.maps".equals(packageName)) {
                    richNotiData.setContactName(packageName);
                }
                // The first resolved activity in the schema list wins and is targeted by its exact
                // component.
                if (schemaApps.contains(packageName)) {
                    richNotiData.setContactName(packageName);
                    final ActivityInfo activityInfo = resolveInfo.activityInfo;
                    openUrlInApp(uri, new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name), richNotiData);
                    return;
                }
            }
            openUrlInBrowser(uri, richNotiData);
        }
    }

    private static void openUrlInApp(final Uri uri, final ComponentName component, final RichNotiData richNotiData) {
        final Intent intent = new Intent("android.intent.action.VIEW", uri);
        // FLAG_ACTIVITY_NEW_TASK is required when starting from an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The explicit component pins the VIEW to the chosen activity instead of letting the
        // system pick one.
        intent.setComponent(component);
        richNotiData.setPendingIntent(PendingIntent.getActivity(MobileDubaApplication.getInstance().getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Returns null when no activity can handle the URI, so callers must check before attaching it.
     */
    public static PendingIntent createViewPendingIntent(final Uri uri) {
        final Intent intent = new Intent("android.intent.action.VIEW", uri);
        if (intent.resolveActivity(MobileDubaApplication.getInstance().getPackageManager()) == null) {
            return null;
        }
        return PendingIntent.getActivity(MobileDubaApplication.getInstance().getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void openUrlInBrowser(final Uri uri, final RichNotiData richNotiData) {
        final Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        richNotiData.setPendingIntent(PendingIntent.getActivity( MobileDubaApplication.getInstance().getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
