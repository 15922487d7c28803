/*
 * Holds a row's label, icon and state views; AppLockListAdapter stores it as each row's tag.
 */
package ks.cm.antivirus.applock.main.ui;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
	TextView label;
	ImageView icon;
	TextView state;
}
