/*
 * Caches one row's icon, action text and title views so the adapter looks them up once per
 * inflated row. The constructor fixes the action text and color, which are the same for every row,
 * and bind swaps only the icon and title on reuse.
 */
package ks.cm.antivirus.applock.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.main.ui.ListItem;
import ks.cm.antivirus.applock.util.DrawableCache;

class ItemViewHolder {
    ImageView icon;

    TextView title;

    TextView subtitle;

    ItemViewHolder(View itemView, int actionTextId, int actionColor) {
        itemView.setClickable(false);
        itemView.setFocusable(false);

        /*---- View Holder Pattern ----*/
        icon = (ImageView) itemView.findViewById(R.id.ml);
        /*---- Action button (lock / unlock text) ----*/
        title = (TextView) itemView.findViewById(R.id.mm);
        title.setClickable(false);
        title.setText(actionTextId);
        title.setTextColor(actionColor);
        subtitle = (TextView) itemView.findViewById(R.id.mn);
    }

    /**
     * Bind a list item to the corresponding views.
     */
    public void bind(ListItem listItem, android.content.pm.PackageManager packageManager, boolean useCustomIconApproach) {
        Drawable icon = null;

        // Always fetched, and kept as the fallback when no cached drawable exists.
        icon = listItem.getIcon(packageManager);

        if (useCustomIconApproach) {
            String iconKey = listItem.getKey();
            // Cache keys use "::" where item keys use "-", e.g. "pkg-Cls" becomes "pkg::Cls", the
            // same form LockedAppAdapter stores in DrawableCache.
            iconKey = iconKey.replaceAll("-", "::");
            android.graphics.drawable.Drawable sharedDrawable = DrawableCache.getInstance().get(iconKey);
            if (sharedDrawable != null) {
                // A new Drawable from the constant state gives this view its own instance sharing
                // the cached one's state, so bounds set by this view do not move other views'
                // icons.
                icon = sharedDrawable.getConstantState().newDrawable();
            }
        }

        this.icon.setImageDrawable(icon);

        this.subtitle.setText(listItem.getTitle());
    }
}
