/*
 * Builds the notification-interception settings list from apps that have launcher activities.
 * buildAppGroupMap gathers those packages and files each one under one of two keys. A package with
 * a stored record keeps its saved intercept type. A package without one gets a default from the
 * whitelist and blacklist, which is then saved. getSettingGroupList merges and sorts the two lists
 * and hands them to buildSettingGroups, which splits entries by priority into a watcher group and
 * an intercept group. refreshSettingGroups reruns that split over an already built list.
 */
package ks.cm.antivirus.notification.intercept.provider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.cmsecurity.notimanager.R;
import com.ijinshan.utils.log.DebugMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.alterel.security.util.DeviceUtils;
import ks.cm.antivirus.common.utils.PackageInfoCache;
import ks.cm.antivirus.notification.intercept.config.BlacklistLoader;
import ks.cm.antivirus.notification.intercept.database.InterceptConfig;
import ks.cm.antivirus.notification.intercept.dispatch.InterceptManager;
import ks.cm.antivirus.notification.intercept.dispatch.InterceptRecordStore;
import ks.cm.antivirus.notification.intercept.model.NotificationEntry;
import ks.cm.antivirus.notification.intercept.model.NotificationEntryComparator;
import ks.cm.antivirus.notification.intercept.model.TagGroup;
import ks.cm.antivirus.notification.intercept.whitelist.WhitelistManager;

public class SettingDataProvider {

    private static final String TAG = "SettingDataProvider";
    /**
     * Map keys for the two lists built by buildAppGroupMap: whitelisted or default-on entries, and
     * all others. getSettingGroupList joins them in this order before sorting.
     */
    private static final String PN_GROUP_KEY_DEFAULT_TRUE = "default_while_app_list";
    private static final String PN_GROUP_KEY_DEFAULT_FALSE = "other_app_list";

    private static SettingDataProvider instance;

    /**
     * Maps package name to loaded label, so loadLabel runs once per package for the singleton's
     * life. Entries are only ever added, so a renamed app keeps its old label.
     */
    private final Map<String, String> appNameCache = new ConcurrentHashMap<String, String>();
    private boolean isLegacyDevice = false;
    private SettingDataProvider() {
        // Computed once at construction. It is true when DeviceUtils.isSpecialRom reports true and
        // the API level is 19 (KitKat) or lower; isMessengerApp uses it to hide two packages.
        isLegacyDevice = DeviceUtils.isSpecialRom() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
    }
    
    public static synchronized SettingDataProvider getInstance() {
        if (instance == null) {
            instance = new SettingDataProvider();
        }

        return instance;
    }

    /**
     * Synchronized so concurrent callers don't interleave the package scan and the rule writes in
     * buildAppGroupMap. When no packages were found it returns an empty list, not null, because
     * buildSettingGroups treats null apps as empty.
     */
    public synchronized List<TagGroup> getSettingGroupList(Context context) {
        DebugMode.log(TAG, "getSettingGroupList, start");

        long start = System.currentTimeMillis();

        Map<String, List<NotificationEntry>> groups = buildAppGroupMap(context);
        List<NotificationEntry> defaultWhiteAppList = groups.get(PN_GROUP_KEY_DEFAULT_TRUE);
        List<NotificationEntry> other = groups.get(PN_GROUP_KEY_DEFAULT_FALSE);
        List<NotificationEntry> apps;
        if (defaultWhiteAppList != null) {
            if (other != null) {
                // Appends the other list into the map's own whitelist list, so the sort below
                // covers both; 3 whitelisted and 5 other entries give a sorted list of 8.
                defaultWhiteAppList.addAll(other);
            }

            Collections.sort(defaultWhiteAppList, new NotificationEntryComparator());
            apps = defaultWhiteAppList;
        } else if (other != null) {
            Collections.sort(other, new NotificationEntryComparator());
            apps = other;
        } else {
            apps = null;
        }

        List<TagGroup> result = buildSettingGroups(context, apps);
        return result;
    }

    /**
     * Rebuilds in place: it pulls every entry out of the given groups, sorts them again and
     * replaces the list contents. Entries whose priority changed move to the other group, and a
     * group that became empty disappears. The list must be modifiable and every group must return
     * non-null items.
     */
    public void refreshSettingGroups(Context context, List<TagGroup> currentGroupList) {
        List<NotificationEntry> allApps = new ArrayList<NotificationEntry>();
        for (TagGroup group : currentGroupList) {
            List<NotificationEntry> subList = group.getItems();
            allApps.addAll(subList);
        }

        Collections.sort(allApps, new NotificationEntryComparator());
        currentGroupList.clear();
        currentGroupList.addAll(buildSettingGroups(context, allApps));
    }

    /**
     * Priorities 0 and 2 go to the intercept group (id 2), 1 and 3 to the watcher group (id 1),
     * and any other value is dropped. Sorted input keeps its order inside each group; for
     * priorities [1, 0, 3] the watcher group gets the first and third entries and the intercept
     * group the second.
     */
    private List<TagGroup> buildSettingGroups(Context context, List<NotificationEntry> apps) {
        TagGroup watcherGroup = new TagGroup(1, context.getString(R.string.dp));
        TagGroup interceptGroup = new TagGroup(2, context.getString(R.string.dq));

        List<NotificationEntry> watcherApps = new ArrayList<NotificationEntry>();
        List<NotificationEntry> interceptApps = new ArrayList<NotificationEntry>();

        if (apps != null) {
            for (NotificationEntry tmp : apps) {
                switch (tmp.getPriority()) {
                    case 0:
                    case 2: {
                        interceptApps.add(tmp);
                        break;
                    }

                    case 1:
                    case 3: {
                        watcherApps.add(tmp);
                        break;
                    }

                    default:
                        break;
                }
            }
        }

        watcherGroup.setItems(watcherApps);
        interceptGroup.setItems(interceptApps);

        List<TagGroup> result = new ArrayList<TagGroup>();

        // Empty groups are left out, and the watcher group comes first when both are present.
        if (!watcherApps.isEmpty()) {
            result.add(watcherGroup);
        }

        if (!interceptApps.isEmpty()) {
            result.add(interceptGroup);
        }

        return result;
    }

    /**
     * Resolves every activity that handles MAIN with the LAUNCHER category, so apps without a
     * launcher entry never appear in the settings list.
     */
    private List<PackageInfo> getLauncherPackages(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> ris = PackageInfoCache.getInstance().queryResolveInfos(context, intent, 0 /* no flags */);

        // The set collapses a package with several launcher activities to one entry, and skipped
        // messenger packages never reach it.
        Set<String> packageNames = new HashSet<String>(0);
        List<PackageInfo> packages = new ArrayList<PackageInfo>(0);
        for (ResolveInfo ri : ris) {
            if (isMessengerApp(ri.activityInfo.packageName)){
                continue;
            }
            packageNames.add(ri.activityInfo.packageName);
        }

        // A package that disappears between the query and this lookup throws NameNotFoundException
        // and is left out.
        for (String packageName : packageNames) {
            try {
                packages.add(PackageInfoCache.getInstance().getPackageInfo2(packageName, PackageManager.GET_META_DATA));
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
        }

        return packages;
    }

    /**
     * An exception anywhere in the loop abandons the remaining packages and returns the map as
     * filled so far, possibly empty.
     */
    private Map<String, List<NotificationEntry>> buildAppGroupMap(Context context) {
        boolean isLoadBlacklist = false;
        Map<String, List<NotificationEntry>> nameToAppsHashMap = new android.support.v4.util.ArrayMap<String, List<NotificationEntry>>();
        try {
            PackageManager packageManager = context.getPackageManager();

            List<PackageInfo> installedPackages = getLauncherPackages(context);

            // Packages with a stored record keep their saved intercept type and are not rewritten
            // here; only unrecorded packages get a default and a saved rule.
            Map<String, InterceptConfig> interceptRecord = InterceptRecordStore.getInstance().getAllByPackage();

            List<String> whiteList = WhitelistManager.getRules();
            List<String> blacklist = BlacklistLoader.loadShownotiBlacklist();;
            PackageInfo pack = null;
            for (int i = 0; i < installedPackages.size(); i++) {
                pack = installedPackages.get(i);

                String packageName = pack.packageName;

                boolean isSystemApp = (pack.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

                String appName = appNameCache.get(packageName);
                if (appName == null) {
                    appName = pack.applicationInfo.loadLabel(packageManager).toString();
                    appNameCache.put(packageName, appName);
                }

                if (interceptRecord.containsKey(packageName)) {
                    InterceptConfig interceptElement = interceptRecord.get(packageName);
                    int interceptType = interceptElement.getInterceptType();
                    NotificationEntry entry = new NotificationEntry(packageName, appName, interceptType, isSystemApp);

                    // For recorded packages, whitelist membership alone picks the list; the
                    // blacklist is not consulted here.
                    if (whiteList.contains(packageName)) {
                        addToAppsHashMap(nameToAppsHashMap, PN_GROUP_KEY_DEFAULT_TRUE, entry);
                    } else {
                        addToAppsHashMap(nameToAppsHashMap, PN_GROUP_KEY_DEFAULT_FALSE, entry);
                    }
                } else {
                    int interceptType = 0;
                    boolean defaultFlag;
                    boolean shouldAddToWhiteist = false;
                    String category = PN_GROUP_KEY_DEFAULT_FALSE;
                    // For an unseen package, default on means whitelisted and not blacklisted, or
                    // exactly "com.alterel.security". The blacklist then overrides everything
                    // and forces type 0.
                    if (blacklist.contains(packageName) == false && whiteList.contains(packageName)) {
                        defaultFlag = true;
                    } else {
                        defaultFlag = packageName.equals("com.alterel.security");
                    }

                    // Marks that at least one default rule is being written, which triggers one
                    // InterceptManager.refresh after the loop.
                    if (!isLoadBlacklist) {
                        isLoadBlacklist = true;
                    }
                    // Example: a package in both lists gets defaultFlag false and type 0 and is
                    // filed under the other list. A whitelisted package that is not blacklisted
                    // gets type 1, goes under the default list and is saved with type 1.
                    if (blacklist.contains(packageName)) {
                        defaultFlag = false;
                        interceptType = 0;
                    } else if (defaultFlag) {
                        interceptType = 1;
                        shouldAddToWhiteist = true;
                    }
                    if (defaultFlag == true) {
                        category = PN_GROUP_KEY_DEFAULT_TRUE;
                    }
                    addToAppsHashMap(nameToAppsHashMap, category,
                            new NotificationEntry(packageName, appName, interceptType, isSystemApp));

                    // Saved with userModified false, so the stored rule records a default rather
                    // than a user choice. On the next scan this package takes the recorded branch
                    // above.
                    saveInterceptRule(packageName, shouldAddToWhiteist);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the loop threw part-way, as long as an unrecorded package was reached
        // before the failure.
        if (isLoadBlacklist) {
            InterceptManager.refresh();
        }
        return nameToAppsHashMap;
    }

    /**
     * Hides the two listed messenger packages only on legacy devices; otherwise it returns false.
     */
    private boolean isMessengerApp(String packageName){
        return isLegacyDevice && (packageName.equals("com.facebook.orca")
                || packageName.equals("com.facebook.katana"));
    }

    private void saveInterceptRule(String packageName, boolean defaultStatus) {
        InterceptConfig config = new InterceptConfig();
        config.setPackageName(packageName);
        config.setInterceptType(defaultStatus ? 1 : 0);
        config.setUserModified(false);

        InterceptRecordStore.getInstance().save(config);
    }

    /**
     * Creates the list for a key on first use, so a key is in the map only if at least one entry
     * was filed under it. getSettingGroupList relies on getting null for a key with no entries.
     */
    private void addToAppsHashMap(Map<String, List<NotificationEntry>> appsHashMap, String categoryKey,
            NotificationEntry newApp) {
        List<NotificationEntry> list = appsHashMap.get(categoryKey);
        if (list == null) {
            list = new ArrayList<NotificationEntry>();
            appsHashMap.put(categoryKey, list);
        }
        list.add(newApp);
    }

}
