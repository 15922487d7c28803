/*
 * Holds a row's label and summary text views and its main and extra row layouts.
 */
package ks.cm.antivirus.applock.main.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

class RowViewHolder {
	TextView label;
	TextView summary;
	LinearLayout row;
	LinearLayout extraRow;
}
