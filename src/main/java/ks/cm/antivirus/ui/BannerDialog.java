/*
 * Extends CommonDialog with a banner picture at the top. The banner, icon, header, title and
 * message views it changes are inherited from CommonDialog, so each method only restyles or fills
 * a view that already exists there. Callers set a picture with a fallback, and optionally a
 * background gradient, padding, scale type, and the colours, sizes and padding of the text below.
 */
package ks.cm.antivirus.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import ks.cm.antivirus.common.ui.CommonDialog;

/**
 * CommonDialog led by a banner picture.
 */
public class BannerDialog extends CommonDialog {

    public BannerDialog(Context context) {
        super(context);
    }

    /**
     * The picture cached at path (a file path or file:// URI); fallback while it is not there.
     */
    public void setBannerImage(String path, Bitmap fallback) {
        Bitmap bitmap = null;
        if (path != null) {
            bitmap = BitmapFactory.decodeFile(path.startsWith("file://") ? path.substring(7) : path);
        }
        // With no usable file the fallback is shown, and a null fallback clears the picture; the
        // banner is made visible in every case.
        mBanner.setImageBitmap(bitmap != null ? bitmap : fallback);
        mBanner.setVisibility(View.VISIBLE);
    }

    public void setBannerColors(int startColor, int endColor) {
        // The two colours run from top to bottom behind the picture.
        mBanner.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {startColor, endColor}));
    }

    public void setBannerPadding(int left, int top, int right, int bottom) {
        mBanner.setPadding(left, top, right, bottom);
    }

    public void setBannerScaleType(ImageView.ScaleType scaleType) {
        mBanner.setScaleType(scaleType);
    }

    public void setIconVisibility(int visibility) {
        // The icon and its header band are shown or hidden together.
        mIcon.setVisibility(visibility);
        mHeader.setVisibility(visibility);
    }

    /** Padding of the text part: title and message. */
    public void setContentPadding(int left, int top, int right, int bottom) {
        // The title gets no bottom padding and the message gets the full padding, so the bottom
        // space comes only after the message.
        mTitle.setPadding(left, top, right, 0);
        mMessage.setPadding(left, top, right, bottom);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setMessageColor(int color) {
        mMessage.setTextColor(color);
    }

    public void setTitleTextSize(int unit, float size) {
        mTitle.setTextSize(unit, size);
    }

    public void setMessageTextSize(int unit, float size) {
        mMessage.setTextSize(unit, size);
    }
}
