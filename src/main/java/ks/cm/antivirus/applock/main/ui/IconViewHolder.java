/*
 * Holds an icon view and left and right layouts of a row, so they are looked up once per view.
 */
package ks.cm.antivirus.applock.main.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;

class IconViewHolder {
	ImageView icon;
	LinearLayout right;
	LinearLayout left;
}
