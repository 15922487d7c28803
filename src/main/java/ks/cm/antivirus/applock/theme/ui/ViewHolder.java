/*
 * Holds the views of one theme grid cell, looked up once in ThemeListAdapter.getView and kept as
 * the cell's tag for reuse.
 */
package ks.cm.antivirus.applock.theme.ui;

import android.view.View;
import android.widget.TextView;

import ks.cm.antivirus.common.ui.IconFontTextView;

class ViewHolder{
    View rootView;
    View overlayView;
    CustomThumbnailView thumbnailView;
    TextView statusText;
    TextView titleText;
    IconFontTextView fontIconView;
    View badgeView;
    View iconView;
}
