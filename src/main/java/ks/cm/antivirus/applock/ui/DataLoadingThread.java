/*
 * Background thread that rebuilds the list view's lockedPackages set from the comma-separated
 * locked list in AppLockPrefs. It turns each usable app entry into a ComponentAppItem marked
 * locked or unlocked, then posts the finished list to the view's handler as message 1.
 */
package ks.cm.antivirus.applock.ui;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.applock.main.ui.ComponentAppItem;
import ks.cm.antivirus.applock.util.AppEntry;
import ks.cm.antivirus.applock.util.AppLockEntries;
import ks.cm.antivirus.applock.util.AppLockPrefs;

class DataLoadingThread extends Thread {

    final AppLockAppListView listView;

    public DataLoadingThread (AppLockAppListView activity) {
        super();
        this.listView = activity;
        this.setName("AppLockActivity:DataLoadingThread");
    }
    
    @Override
    public void run() {
        // Clearing first keeps packages unlocked since the last load out of the set.
        listView.lockedPackages.clear();
        final String lockedList = AppLockPrefs.getInstance().getLockedPackageList();
        // An empty pref string splits into one empty entry, and that entry is added to the set
        // too.
        final String[] locked = lockedList.split(",");

        /* init locked packages */
        if(locked != null){
            for (String pkg : locked){
                listView.lockedPackages.add(pkg);
            }
        }

        final List<AppEntry> list = AppLockEntries.getAppEntries(listView.getContext()); 
        final ArrayList<ComponentAppItem> finalList = new ArrayList<ComponentAppItem>();
        for(AppEntry entry : list){
            // Entries without a package or class cannot form a ComponentName and are skipped. The
            // view's own lockedPackageName is left out of the list as well.
            if(entry.packageName == null || entry.className== null) continue;
            if(entry.packageName.equals(listView.lockedPackageName)) continue;
            // The locked flag comes from the set that was just rebuilt above.
            ComponentAppItem cai = (ComponentAppItem) ComponentAppItem.create(
                    listView.lockedPackages.contains(entry.packageName),
                    entry.label,
                    new ComponentName(entry.packageName, entry.className));
            finalList.add(cai);
        }

        // The list goes out as the message object with what = 1, so the view's handler does the UI
        // update.
        listView.handler.sendMessage(
        listView.handler.obtainMessage(1, finalList));
    }
    
    
}
