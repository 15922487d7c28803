/*
 * Adapts a list of AppInfo entries into rows for PkgMonitorListActivity, reusing inflated rows
 * through a PkgMonitorViewHolder kept as the view tag. getView picks each row's look from
 * item.installDate. A non-empty date means the package data loaded: the row shows its icon, a time
 * line and the status icon. An empty date shows a placeholder icon and fixed text, and hides the
 * status icon. The time line reads the activity's isScanMode and mScannedTime fields, so those
 * need their values before the list is drawn.
 */
package ks.cm.antivirus.scan.result.timeline.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import java.util.List;

import ks.cm.antivirus.common.ui.TypefacedTextView;
import ks.cm.antivirus.scan.result.AppInfo;
import ks.cm.antivirus.utils.IconLoadOptions;
import ks.cm.antivirus.utils.PackageIconLoader;

class PkgMonitorListAdapter extends BaseAdapter {
    final PkgMonitorListActivity mActivity;
    List<AppInfo> mItems;

    @Override
    public Object getItem(int position) {
        return this.getEntry(position);
    }

    public PkgMonitorListAdapter(
            final PkgMonitorListActivity activity, final List pkgMonitorSummary) {
        super();
        mActivity = activity;
        // The list is kept by reference; later changes by the caller appear after
        // notifyDataSetChanged. Since the parameter is a raw List, a non-AppInfo element only
        // fails when getEntry's result is used.
        mItems = pkgMonitorSummary;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    public AppInfo getEntry(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order and do not identify an item once
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PkgMonitorViewHolder viewHolder;
        // A new row is inflated and its subviews looked up once. On reuse, the holder is read back
        // from the tag to skip the lookups.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater()
                    .inflate(R.layout.c2, null);
            ViewUtils.disableOverScroll(convertView);

            viewHolder = new PkgMonitorViewHolder(mActivity);
            viewHolder.mContainer = convertView.findViewById(R.id.ax);
            viewHolder.mIconView = (ImageView)convertView.findViewById(R.id.ps);
            viewHolder.mNameView = (TypefacedTextView)convertView.findViewById(R.id.pt);
            viewHolder.mTimeView = (TypefacedTextView)convertView.findViewById(R.id.pu);
            viewHolder.mStatusIcon = (ImageView)convertView.findViewById(R.id.pv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PkgMonitorViewHolder)convertView.getTag();
        }

        AppInfo item = getEntry(position);

        if (item != null) {
            viewHolder.mNameView.setText(item.appName);

            // An empty installDate comes from formatDate's "" for a non-positive time, or from
            // buildScanResult's failure path leaving it unset. Either way, this branch takes the
            // placeholder path.
            if (!TextUtils.isEmpty(item.installDate)) {
                Drawable drawable = PackageIconLoader.getInstance(mActivity).loadIcon(
                        item.apkPath, viewHolder.mIconView, new IconLoadOptions());
                viewHolder.mIconView.setImageDrawable(drawable);

                // Time text priority: scan mode always uses R.string.sr with mScannedTime.
                // Otherwise R.string.t0 uses mScannedTime when it is non-empty, and the item's
                // install date when it is not.
                if(mActivity.isScanMode) {
                    viewHolder.mTimeView.setText(mActivity.getString(R.string.sr, mActivity.mScannedTime));
                } else {
                    if(!TextUtils.isEmpty(mActivity.mScannedTime)) {
                        viewHolder.mTimeView.setText(mActivity.getString(R.string.t0, mActivity.mScannedTime));
                    } else {
                        viewHolder.mTimeView.setText(mActivity.getString(R.string.t0, item.installDate));
                    }

                }

                viewHolder.mStatusIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mIconView.setImageResource(R.drawable.g0);
                viewHolder.mTimeView.setText(R.string.so);
                viewHolder.mStatusIcon.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
