package ks.cm.antivirus.applock.theme.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Theme thumbnail; in auto-scale mode the image fills the cell, cropped to keep its proportions.
 */
public class CustomThumbnailView extends ImageView {

    public CustomThumbnailView(Context context) {
        super(context);
    }

    public CustomThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmAutoScale(boolean autoScale) {
        if (autoScale) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }
}
