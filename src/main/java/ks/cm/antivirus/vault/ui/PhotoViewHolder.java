package ks.cm.antivirus.vault.ui;

import android.view.View;

import ks.cm.antivirus.common.ui.IconFontTextView;

/**
 * Tag of a cell of the photo picker: the MediaStore row it shows and its selection views.
 */
class PhotoViewHolder {
    long id;
    String path;
    IconFontTextView checkMark;
    View frame;
    View selectedOverlay;
}
