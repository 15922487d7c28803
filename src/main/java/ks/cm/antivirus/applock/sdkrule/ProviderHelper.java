/*
 * Finds peer app-lock providers through the package manager, then reads values from each one by
 * calling ContentResolver.getType on paths under its authority. These paths are priority (to pick
 * the lowest), active (to pick the first active peer) and channel (to collect channel names). On
 * API 19 and up, peers are found as content providers. Below that, they are found as broadcast
 * receivers whose label holds the authority. The shared lock and initialized flag make
 * acquireClient act only on its first call in the process.
 */
package ks.cm.antivirus.applock.sdkrule;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ks.cm.antivirus.cloudconfig.CloudConfig;
import ks.cm.antivirus.common.utils.PackageInfoCache;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.utils.DeviceUtils2;

public class ProviderHelper {

    private static Object lock = new Object();
    private static boolean initialized = false;

    public static float getCloudPriority() {
        // The default covers both a missing setting and an unparseable one. For example, "abc"
        // throws, and 50.0 is returned.
        String def = "50.0";
        String priority = CloudConfig.getString("cloud_recommend_config", "applock_priority", def);
        try {
            return Float.parseFloat(priority);
        } catch (Exception e) {
            return Float.parseFloat(def);
        }
    }

    public static ActiveProviderInfo findLowestPriorityProvider() {
        String[] pkgs = new String[]{
                AppLockActiveProvider.AUTHORITY,
        };
        List<String> exceptPkgs = Arrays.asList(pkgs);
        List<ActiveProviderInfo> providers = queryProviders(exceptPkgs);

        ContentResolver resolver = getResolver();

        // Starts from this app's own entry, so the result is never null. A peer wins only with a
        // strictly lower priority. For example, own 50 with peers at 40 and then 30 yields the
        // peer at 30, while two peers at 40 yield the first one.
        ActiveProviderInfo ret = ActiveProviderInfo.getInstance();
        for (ActiveProviderInfo info : providers) {
            Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                                       .encodedAuthority(info.authority)
                                       .appendPath(AppLockActiveProvider.PRIORITY)
                                       .build();

            acquireClient(uri);

            String type = resolver.getType(uri);

            // A peer that returns null or an empty string keeps the current best.
            if (!TextUtils.isEmpty(type)) {
                try {
                    float priority = Float.parseFloat(type);
                    if (priority < ret.priority) {
                        // The priority field is filled only on the peer that wins at this point. A
                        // non-numeric reply is caught just below and that peer is skipped.
                        info.priority = priority;
                        ret = info;
                    }
                } catch (NumberFormatException ex) {
                }
            }
        }

        return ret;
    }

    public static ChannelInfo getChannelInfo() {
        // Excludes this app's authority and two further fixed authorities from the channel scan.
        String[] pkgs = new String[]{
                AppLockActiveProvider.AUTHORITY,
                "com.alterel.applocklib.cm.intl.applock.active",
                "com.alterel.applocklib.cm.applock.active",
        };
        List<String> exceptPkgs = Arrays.asList(pkgs);
        List<ActiveProviderInfo> providers = queryProviders(exceptPkgs);

        ContentResolver resolver = getResolver();

        ChannelInfo res = new ChannelInfo();
        res.channels = "";
        res.versions = "";

        if (!providers.isEmpty()) {

            List<String> channels = new ArrayList<>();
            List<String> versions = new ArrayList<>();
            for (ActiveProviderInfo info : providers) {
                // For this launcher package, the channel is the package name itself and the
                // version comes from installed package info, not from a provider query. Versions
                // are added only here, so the versions list can be shorter than the channels list.
                if (info.packageName.equals("com.asus.launcher")) {
                    channels.add("com.asus.launcher");

                    try {
                        PackageInfo packageInfo = PackageInfoCache.getInstance().getPackageInfo2("com.asus.launcher", 0);
                        if (packageInfo != null) {
                            versions.add(packageInfo.versionName);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                } else {
                    Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                                               .encodedAuthority(info.authority)
                                               .appendPath(AppLockActiveProvider.CHANNEL)
                                               .build();

                    acquireClient(uri);
                    String value = resolver.getType(uri);

                    if (value != null) {
                        value = value.trim();
                        // The length is checked after trimming. For example, "abc" is dropped and
                        // "abcd" is kept.
                        if (!TextUtils.isEmpty(value) && value.length() > 3) {
                            channels.add(value);
                        }
                    }
                }
            }
            // With no channels collected, both fields keep their empty defaults.
            if (!channels.isEmpty()) {
                res.channels = TextUtils.join(",", channels);
                res.versions = TextUtils.join(",", versions);
            }
        }

        return res;
    }

    public static ActiveProviderInfo findActiveProvider() {
        String[] pkgs = new String[]{
                AppLockActiveProvider.AUTHORITY,
        };
        List<String> exceptPkgs = Arrays.asList(pkgs);
        List<ActiveProviderInfo> providers = queryProviders(exceptPkgs);

        ContentResolver resolver = getResolver();

        for (ActiveProviderInfo info : providers) {
            Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                                       .encodedAuthority(info.authority)
                                       .appendPath(AppLockActiveProvider.ACTIVE)
                                       .build();

            acquireClient(uri);
            // Boolean.valueOf yields true only for the text "true" in any case, so null or an
            // empty reply counts as inactive. The first active peer is returned, and null is
            // returned when none is active.
            boolean isActive = Boolean.valueOf(resolver.getType(uri));
            if (isActive) {
                return info;
            }
        }

        return null;
    }

    private static List<ActiveProviderInfo> queryProviders(List<String> exceptPkgs) {
        List<ActiveProviderInfo> result = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent("com.alterel.applocklib.intent.provider.APPLOCK_ACTIVE");
            // Stopped packages are excluded unless DeviceUtils2.isSupported(1) returns true.
            if (!DeviceUtils2.isSupported(1)) {
                intent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
            }

            List<ResolveInfo> activeClients = null;
            try {
                activeClients = MobileDubaApplication.getInstance().getPackageManager()
                                                     .queryIntentContentProviders(intent, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (activeClients != null) {
                for (ResolveInfo resInfo : activeClients) {
                    String authority = resInfo.providerInfo.authority;

                    // Peers are matched against the exclusion list by authority, not by package
                    // name.
                    if (exceptPkgs != null && exceptPkgs.contains(authority)) {
                        continue;
                    }

                    ActiveProviderInfo info = new ActiveProviderInfo();
                    info.authority = authority;
                    if (resInfo.providerInfo != null) {
                        info.packageName = resInfo.providerInfo.packageName;
                    }
                    result.add(info);
                }
            }
        } else {
            Intent intent = new Intent("com.alterel.applocklib.intent.receiver.APPLOCK_ACTIVE");
            // The stopped-packages flag exists only from API 12, hence the extra version check on
            // this older branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && !DeviceUtils2.isSupported(1)) {
                intent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
            }

            List<ResolveInfo> activeClients = null;
            try {
                activeClients = MobileDubaApplication.getInstance().getPackageManager()
                                                     .queryBroadcastReceivers(intent, 0);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (activeClients != null) {
                for (ResolveInfo resInfo : activeClients) {
                    ActivityInfo actInfo = resInfo.activityInfo;
                    if (actInfo == null) {
                        continue;
                    }
                    // On this branch the receiver's label is used as the peer's authority.
                    String authority = (String) actInfo.loadLabel(MobileDubaApplication.getInstance().getPackageManager());

                    if (exceptPkgs != null && exceptPkgs.contains(authority)) {
                        continue;
                    }

                    ActiveProviderInfo info = new ActiveProviderInfo();
                    info.authority = authority;
                    if (resInfo.activityInfo != null) {
                        info.packageName = resInfo.activityInfo.packageName;
                    }
                    result.add(info);
                }
            }
        }

        return result;
    }

    private static void acquireClient(Uri uri) {
        synchronized (lock) {
            if (!initialized) {
                // The flag is set before the version check, so on any API level later calls skip
                // this block. On API 16 to 18, only the first URI passed in is acquired.
                initialized = true;
                // 仅在 API 16 - 18 上预先获取一次 ContentProviderClient
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                        && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    getResolver().acquireContentProviderClient(uri);
                }
            }
        }
    }

    private static ContentResolver getResolver() {
        return MobileDubaApplication.getInstance().getContentResolver();
    }

}
