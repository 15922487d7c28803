/*
 * Rebuilds the fragment's shared lockedPkgs and pendingPkgs sets from AppLockPrefs, then builds
 * the item list from them. The list holds a ComponentAppItem per app entry, an AppListItem of type
 * 103 per special entry and a SimpleListItem of type 111 per virtual entry. Selection comes from
 * lockedPkgs for the first two kinds and from pendingPkgs for virtual entries.
 * HidePrivateChatThread reads the same lockedPkgs, so it depends on this thread having filled the
 * set first.
 */
package ks.cm.antivirus.applock.main.ui;

import android.content.ComponentName;
import android.content.Context;

import java.util.ArrayList;

import ks.cm.antivirus.applock.util.ActivityEntry;
import ks.cm.antivirus.applock.util.AppEntry;
import ks.cm.antivirus.applock.util.AppLockEntries;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.VirtualEntry;

/**
 * Builds the main app list off the UI thread and posts it to uiHandler as message 1. It does
 * nothing if activity.getActivity() returns null.
 */
class DataLoadingThread extends Thread{
    final AppLockMainFragment activity;

    public DataLoadingThread(AppLockMainFragment activity) {
        super();
        this.activity = activity;
        setName("AppLockActivity:DataLoadingThread");
    }
    @Override
    public void run() {
        if (activity.getActivity() != null) {
            Context context = activity.getActivity();
            // Both sets are cleared before refilling, so entries no longer stored in prefs drop
            // out.
            activity.lockedPkgs.clear();
            activity.pendingPkgs.clear();

            // One-time step: while the default flag is set, each locked package that
            // NotificationUtils reports as ignored is added to the hidden packages. The flag is
            // then cleared so later runs skip this.
            boolean bSetDefault = AppLockPrefs.getInstance().isMainHidePrivateChatAppListSetDefault();

            String strLockedList = AppLockPrefs.getInstance().getLockedPackageList();
            String[] arrPkgs = strLockedList.split(",");
            for (String pkg : arrPkgs) {
                activity.lockedPkgs.add(pkg);
                if (bSetDefault && NotificationUtils.isNotificationIgnored(pkg)) {
                    NotificationUtils.addHiddenPackage(pkg);
                }
            }

            if (bSetDefault) {
                AppLockPrefs.getInstance().setMainHidePrivateChatAppListSetDefault(false);
            }

            activity.clearSearchIfEmpty();
            // The "?wifi", "?bluetooth" and "?mobiledata" keys mark locked system toggles. They
            // are matched against virtual entry keys below.
            if (AppLockPrefs.getInstance().isSyslockWifiLocked()) {
                activity.pendingPkgs.add("?wifi");
            }

            if (AppLockPrefs.getInstance().isSyslockBluetoothLocked()) {
                activity.pendingPkgs.add("?bluetooth");
            }

            if (AppLockPrefs.getInstance().isSyslockMobileDataLocked()) {
                activity.pendingPkgs.add("?mobiledata");
            }

            ArrayList<ListItem> items = new ArrayList<ListItem>();
            for (AppEntry appEntry : AppLockEntries.getAppEntries(context)) {
                // Entries lacking a package or class name are skipped, since a ComponentName needs
                // both.
                if (appEntry.packageName == null || appEntry.className == null) {
                    continue;
                }

                items.add(ComponentAppItem.create(activity.lockedPkgs.contains(appEntry.packageName),
                        appEntry.label, new ComponentName(appEntry.packageName, appEntry.className)
                        ));
            }
            for (ActivityEntry entry : AppLockEntries.getSpecialEntries(context)) {
                // Special entries without a package are built from their key alone; the others get
                // a ComponentName. Either way, selection is looked up by entry.key.
                if (entry.packageName == null) {
                    items.add(AppListItem.create(activity.lockedPkgs.contains(entry.key),
                            context.getString(entry.titleResId),
                            context.getString(entry.summaryResId),
                            103,
                            entry.key, entry.iconResId));
                } else {
                    items.add(AppListItem.create(activity.lockedPkgs.contains(entry.key),
                            context.getString(entry.titleResId),
                            context.getString(entry.summaryResId),
                            103,
                            new ComponentName(entry.packageName, entry.className), entry.iconResId));
                }
            }

            for (VirtualEntry entry : AppLockEntries.getVirtualEntries(true)) {
                items.add(SimpleListItem.create(activity.pendingPkgs.contains(entry.key),
                        context.getString(entry.titleResId), context.getString(entry.summaryResId),
                        111, entry.key,
                        entry.iconResId));
            }

            // The items are handed over as message 1 with the list as obj, so the UI thread
            // receives them through uiHandler.
            activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(1, items));
        }
    }
}
