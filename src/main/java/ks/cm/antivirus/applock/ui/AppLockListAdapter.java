/*
 * Builds list rows for lock entries from package strings and draws them with two row layouts.
 * addPackages turns each string into an AppListItem or ComponentAppItem and appends it to items.
 * getView then picks a layout from that item's getCount() value: type 0 reuses a cached
 * ItemViewHolder, and types 2 and 5 fill the shared label layout. The constructor's context
 * supplies the inflater, the PackageManager and the action color that every row reuses.
 */
package ks.cm.antivirus.applock.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.applock.main.ui.AppListItem;
import ks.cm.antivirus.applock.main.ui.ComponentAppItem;
import ks.cm.antivirus.applock.main.ui.ListItem;
import ks.cm.antivirus.applock.util.AppLockHelper;

/**
 * An adapter that lists apps and lockable entries.
 */
public class AppLockListAdapter extends android.widget.BaseAdapter {
    /**
     * Rows in insertion order; a row's list position equals its index here, which getItemId also
     * returns.
     */
    private ArrayList<ListItem> items = new ArrayList<ListItem>();

    private android.view.LayoutInflater inflater;
    private int itemLayoutId = R.layout.bg;
    private int labelLayoutId = R.layout.bh;
    private android.content.pm.PackageManager packageManager;
    /**
     * Applied to the action text of every row, both in the holder path and in the label path.
     */
    private int actionTextId = R.string.a2c;
    private int actionColor;
    private boolean useCustomIcon = false;

    public AppLockListAdapter(android.content.Context context) {
        inflater = android.view.LayoutInflater.from(context);
        packageManager = context.getPackageManager();
        actionColor = context.getResources().getColor(R.color.a_);
    }

    /**
     * Appends rather than replaces, so calling it twice with the same packages gives duplicate
     * rows; no notifyDataSetChanged call happens here, so a list already on screen refreshes only
     * when the caller triggers it.
     */
    public void addPackages(android.content.Context context, List<String> packages) {
        // Looked up once before the loop; it may be null, which the third branch checks before
        // reading it.
        android.content.pm.ResolveInfo resolveInfo = AppLockHelper.getHomeResolveInfo(context);
        android.content.res.Resources res = context.getResources();

        // Branches are tried in order and the first match wins, so a special or virtual entry
        // never reaches the resolveInfo comparison.
        for (String entry : packages) {
            if (ks.cm.antivirus.applock.util.AppLockEntries.isSpecialPackage(entry)) {
                items.add(AppListItem.create(false,
                        res.getString(ks.cm.antivirus.applock.util.AppLockEntries.getSummaryResId(entry)),
                        res.getString(ks.cm.antivirus.applock.util.AppLockEntries.getIconResId(entry)),
                        103,
                        entry,
                        ks.cm.antivirus.applock.util.AppLockEntries.getTitleResId(entry)));
            } else if (ks.cm.antivirus.applock.util.AppLockEntries.isVirtualTarget(entry)) {
                items.add(AppListItem.create(false,
                        res.getString(ks.cm.antivirus.applock.util.AppLockEntries.getVirtualSummaryResId(entry)),
                        res.getString(ks.cm.antivirus.applock.util.AppLockEntries.getVirtualIconResId(entry)),
                        111,
                        entry,
                        ks.cm.antivirus.applock.util.AppLockEntries.getVirtualTitleResId(entry)));
            } else if (resolveInfo != null && resolveInfo.activityInfo.packageName.equals(entry)) {
                items.add(AppListItem.create(false, res.getString(R.string.j_),
                        res.getString(R.string.ja),
                        111,
                        entry,
                        R.string.a6m));
            } else {
                // Any other string must parse as an AppEntry; a null result drops the string with
                // no row added.
                ks.cm.antivirus.applock.util.AppEntry parsedEntry = ks.cm.antivirus.applock.util.AppEntry
                        .parse(entry);
                if (parsedEntry != null) {
                    items.add(ComponentAppItem.create(false,
                            parsedEntry.label,
                            new android.content.ComponentName(parsedEntry.packageName,
                                    parsedEntry.className)));
                }
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The item's getCount() doubles as the view type, so it must stay between 0 and 12 to fit
     * getViewTypeCount(). ListView only passes back a convertView inflated for the same type,
     * which is what lets each case reuse it or cast its tag.
     */
    @Override
    public int getItemViewType(int i) {
        return items.get(i).getCount();
    }

    @Override
    public int getViewTypeCount() {
        return 13;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        int viewType = getItemViewType(position);

        switch (viewType) {
            case 0:
                // Only type 0 rows carry an ItemViewHolder tag; the holder sets the action text
                // once at inflation, and bind refreshes the icon and title on each reuse.
                ItemViewHolder holder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(itemLayoutId, viewGroup, false);
                    ViewUtils.disableOverScroll(convertView);
                    holder = new ItemViewHolder(convertView,
                            actionTextId,
                            actionColor);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemViewHolder) convertView.getTag();
                }
                holder.bind(items.get(position), packageManager, useCustomIcon);
                break;
            case 2:
            case 5:
                // Label rows keep no holder, so the three TextViews are looked up again and the
                // action text is reapplied on every call, even on reuse.
                if (convertView == null) {
                    convertView = inflater.inflate(labelLayoutId, viewGroup, false);
                    ViewUtils.disableOverScroll(convertView);
                }

                ListItem item = items.get(position);
                TextView textView = (TextView) convertView.findViewById(R.id.ml);
                TextView actionButton = (TextView) convertView.findViewById(R.id.mm);
                actionButton.setClickable(false);
                actionButton.setText(actionTextId);
                actionButton.setTextColor(actionColor);
                TextView titleView = (TextView) convertView.findViewById(R.id.mn);

                textView.setText(item.getPriority());
                titleView.setText(item.getTitle());
                break;
        }
        return convertView;
    }
}
