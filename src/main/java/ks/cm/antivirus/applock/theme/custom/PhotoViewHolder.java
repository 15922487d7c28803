/*
 * Per-cell state for the photo grid: cached child views, cursor column indices set in newView, and
 * row data written in bindView.
 */
package ks.cm.antivirus.applock.theme.custom;

import android.view.View;
import android.widget.ImageView;

import ks.cm.antivirus.common.ui.IconFontTextView;

class PhotoViewHolder {
    long itemId;
    String filePath;
    String displayName;
    int nameColumn, idColumn, pathColumn;

    View container;
    ImageView thumbnail;
    View overlay;
    ImageView checkMark;
    ImageView badge;
    IconFontTextView iconView;
}
