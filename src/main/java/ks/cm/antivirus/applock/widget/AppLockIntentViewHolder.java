/*
 * Holds the views for one chooser row and shows an app's label and icon in it. For app rows the
 * constructor wires the row's click target to an ItemClickListener. bindItem stores the item's
 * ResolveInfo, which the listener later reads to report the chosen component to the layout.
 */
package ks.cm.antivirus.applock.widget;

import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.common.ui.TypefacedTextView;
import ks.cm.antivirus.common.utils.PackageInfoCache;

public class AppLockIntentViewHolder extends RecyclerView.ViewHolder {
    final AppLockCustomIntentChooserLayout layout;
    public TypefacedTextView labelView;
    public ImageView iconView;
    ResolveInfo info = null;
    private View.OnClickListener clickListener = new ItemClickListener(this);

    public AppLockIntentViewHolder(AppLockCustomIntentChooserLayout layout, View view, int viewType) {
        super(view);
        this.layout = layout;
        // Separator holders never look up these views, so labelView and iconView stay null for
        // them and bindItem has to guard against that.
        if (viewType == 1) {
            view.findViewById(R.id.c2).setOnClickListener(clickListener);
            labelView = (TypefacedTextView) view.findViewById(R.id.c5);
            iconView = (ImageView) view.findViewById(R.id.c4);
        }
    }

    public void bindItem(AppLockIntentItem item) {
        if (item.type == 1) {
            // Stored on the holder so the click listener reports the item most recently bound to
            // this recycled view.
            this.info = item.info;
            if (info != null && info.activityInfo != null) {
                String appPkg = info.activityInfo.packageName;
                String className = info.activityInfo.name;

                String appTitle = PackageInfoCache.getInstance().getResolveLabel(info);
                try {
                    if (labelView != null) {
                        labelView.setText(appTitle);
                    }
                } catch (Exception e) {

                }
                if (iconView != null) {
                    // The icon is requested by a package-dash-class key, so two activities of the
                    // same app can have different icons.
                    layout.loadIcon(iconView, appPkg + "-" + className);
                }

            }
        }
    }
}
