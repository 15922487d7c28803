/*
 * Feeds a RecyclerView of app choices for AppLockCustomIntentChooserLayout. setItems sorts
 * resolved activities into matched ones and the rest, and builds one flat list: matched entries
 * first, then one separator item, then the rest. getItemViewType reports each item's type,
 * newViewHolder inflates a layout for that type, and bindItem hands the item to the holder for
 * display.
 */
package ks.cm.antivirus.applock.widget;

import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmsecurity.notimanager.R;

import java.util.ArrayList;

public class AppLockIntentAdapter extends RecyclerView.Adapter<AppLockIntentViewHolder> {
    final AppLockCustomIntentChooserLayout layout;
    /**
     * Rebuilt in full by setItems. Positions in this list are the adapter positions.
     */
    private ArrayList<AppLockIntentItem> items = new ArrayList<AppLockIntentItem>();

    public AppLockIntentAdapter(AppLockCustomIntentChooserLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public AppLockIntentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return newViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(AppLockIntentViewHolder appLockIntentViewHolder, int i) {
        bindItem(appLockIntentViewHolder, i);
    }

    /**
     * Entries are matched when their package is in mAppLabelMirror, except the excluded Line keep
     * activity, or when they are the Drive send-to-clipboard activity. For example, [A in mirror,
     * B not, C Drive clipboard] gives A, C, separator, B. The separator is added only if at least
     * one entry matched.
     */
    public void setItems(ArrayList<ResolveInfo> mResolveInfoList, ArrayList<String> mAppLabelMirror) {
        items.clear();
        ArrayList<ResolveInfo> resolveInfoList = new ArrayList<ResolveInfo>();
        ArrayList<ResolveInfo> ghosts = new ArrayList<ResolveInfo>();
        for (ResolveInfo targetResult : mResolveInfoList) {
            if (mAppLabelMirror.contains(targetResult.activityInfo.applicationInfo.packageName)
                    && !"com.linecorp.linekeep.ui.KeepSaveActivity".equals(targetResult.activityInfo.name)) {
                resolveInfoList.add(targetResult);
            } else if ("com.google.android.apps.docs".equals(targetResult.activityInfo.applicationInfo.packageName)
                    && "com.google.android.apps.docs.drive.clipboard.SendTextToClipboardActivity".equals(targetResult.activityInfo.name)) {
                resolveInfoList.add(targetResult);
            } else {
                ghosts.add(targetResult);
            }
        }

        for (ResolveInfo r : resolveInfoList) {
            items.add(new AppLockIntentItem(layout, 1, r));
        }

        if (resolveInfoList.size() > 0) {
            items.add(new AppLockIntentItem(layout, 2));
        }

        for (ResolveInfo r : ghosts) {
            items.add(new AppLockIntentItem(layout, 1, r));
        }

        // The whole list is replaced, so a full data-set refresh is signalled instead of a
        // per-item one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int i) {
        return items.get(i).type;
    }

    public AppLockIntentViewHolder newViewHolder(ViewGroup viewGroup, int i) {
        AppLockIntentViewHolder holder;
        View view;
        // View type 1 is an app row and any other value is the separator. This must match the type
        // values stored in AppLockIntentItem.
        if (i == 1) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.j, null);
            holder = new AppLockIntentViewHolder(layout, view, i);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.i, null);
            holder = new AppLockIntentViewHolder(layout, view, i);
        }

        return holder;
    }

    public void bindItem(AppLockIntentViewHolder holder, int position) {
        AppLockIntentItem item = items.get(position);

        holder.bindItem(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
