/*
 * Extends CommonDialog with a header band that is hidden until enableHeader and can be filled with
 * a top-to-bottom gradient; severity and the colour resource are handed straight to CommonDialog's
 * setStyle and setColor.
 */
package ks.cm.antivirus.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import ks.cm.antivirus.common.ui.CommonDialog;

/**
 * CommonDialog with a coloured header band and a severity.
 */
public class StyledDialog extends CommonDialog {

    public StyledDialog(Context context) {
        super(context);
    }

    public void enableHeader() {
        mHeader.setVisibility(View.VISIBLE);
    }

    public void setHeaderColors(int startColor, int endColor) {
        mHeader.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {startColor, endColor}));
    }

    /** The severity picks the dialog style. */
    public void setSeverity(int severity) {
        setStyle(severity);
    }

    public void setTitleColorRes(int colorRes) {
        setColor(colorRes);
    }
}
