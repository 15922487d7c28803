/*
 * Row cache holding typefaced title and summary texts, a plain status text and two icon-font
 * views.
 */
package ks.cm.antivirus.scan.result;

import android.widget.TextView;

import ks.cm.antivirus.common.ui.IconFontTextView;
import ks.cm.antivirus.common.ui.TypefacedTextView;

class TypefacedViewHolder {
    TypefacedTextView titleText;
    TypefacedTextView summaryText;
    TextView statusText;
    IconFontTextView iconTitleView;
    IconFontTextView iconSummaryView;
}
