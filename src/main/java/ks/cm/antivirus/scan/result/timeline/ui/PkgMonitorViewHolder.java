/*
 * Holds the subviews that PkgMonitorListAdapter looks up once per inflated row and reads back from
 * the view tag on reuse, plus the owning activity.
 */
package ks.cm.antivirus.scan.result.timeline.ui;

import android.view.View;
import android.widget.ImageView;

import ks.cm.antivirus.common.ui.TypefacedTextView;

class PkgMonitorViewHolder {
    View mContainer;
    ImageView mIconView;
    TypefacedTextView mNameView;
    TypefacedTextView mTimeView;
    ImageView mStatusIcon;
    final PkgMonitorListActivity mActivity;

    PkgMonitorViewHolder(final PkgMonitorListActivity activity) {
        mActivity = activity;
    }
}
