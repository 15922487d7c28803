/*
 * Loads up to three lockable items off the main thread and delivers the usable ones to an
 * AppItemsCallback on the main thread. doInBackground takes buildLockItemList(3). It fills icon
 * and label for packages that ComponentAppItem resolves and keeps subtitle-only items when nothing
 * resolves. onPostExecute then passes the list on.
 */
package ks.cm.antivirus.applock.util;

import android.text.TextUtils;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.applock.main.ui.ComponentAppItem;
import ks.cm.antivirus.applock.main.ui.ListItem;
import ks.cm.antivirus.main.MobileDubaApplication;

public class LoadAppItemsTask extends AsyncTask<Void, Void, List<AppItem>> {
    private AppItemsCallback listener;

    public LoadAppItemsTask(AppItemsCallback listener) {
        this.listener = listener;
    }

    @Override
    protected List<AppItem> doInBackground(Void... params) {
        List<AppItem> dataList = new ArrayList<AppItem>();
        List<AppItem> items = UsageStatsHelper.buildLockItemList(3);
        if(null != items) {
            for(AppItem item : items) {
                // Items without a package name are skipped entirely.
                if(TextUtils.isEmpty(item.packageName)) {
                    continue;
                }
                // Only the first non-null ListItem supplies icon and label, and only for items
                // with no subtitle. An item that has a subtitle and a package that does resolve is
                // dropped.
                List<ListItem> appItems = ComponentAppItem.queryAppsByPackage(item.packageName, true);
                if(null != appItems && appItems.size() > 0) {
                    for(ListItem i : appItems) {
                        if(null != i && TextUtils.isEmpty(item.subtitle)) {
                            item.icon = i.getIcon(MobileDubaApplication.getInstance().getPackageManager());
                            item.label = i.getTitle();
                            dataList.add(item);
                            break;
                        }
                    }
                } else if(!TextUtils.isEmpty(item.subtitle)) {
                    dataList.add(item);
                }
            }
        }
        return dataList;
    }

    @Override
    protected void onPostExecute(List<AppItem> result) {
        // With a null listener the result is discarded.
        if(null != listener) {
            listener.onItemsLoaded(result);
        }
    }
}
