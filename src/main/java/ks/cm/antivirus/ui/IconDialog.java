package ks.cm.antivirus.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import ks.cm.antivirus.common.ui.CommonDialog;

/**
 * CommonDialog led by an app icon on a coloured header.
 */
public class IconDialog extends CommonDialog {

    public IconDialog(Context context) {
        super(context);
    }

    public void setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
        showIcon();
    }

    /** Header colour behind the icon, fading from color to secondaryColor. */
    public void setColors(int color, int secondaryColor) {
        mHeader.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {color, secondaryColor}));
    }

    public void setPositiveButtonVisibility(int visibility) {
        mPositive.setVisibility(visibility);
    }
}
