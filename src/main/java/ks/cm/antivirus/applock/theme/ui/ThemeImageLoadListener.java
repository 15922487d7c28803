/*
 * Image-loader listener for one theme cell request; it keeps the cell's ViewHolder, the theme, the
 * adapter and an animate flag, all fixed when it is created. On success it checks that the
 * ImageView still carries the requested URI as its tag. It then clears drawables with no intrinsic
 * size and, when animate is set, shows or hides the holder's status text to match. On failure it
 * may clear the image, and it always reports a ThemeErrorEvent with the network type and the theme
 * key.
 */
package ks.cm.antivirus.applock.theme.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alterel.security.util.NetworkUtil;

import ks.cm.antivirus.applock.theme.model.AppLockTheme;
import ks.cm.antivirus.applock.util.ImageTagUtils;
import ks.cm.antivirus.imageloader.AppImageDownloader;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.ThemeErrorEvent;

class ThemeImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    final boolean animate;
    final ViewHolder holder;
    final AppLockTheme theme;
    final ThemeListAdapter adapter;

    ThemeImageLoadListener(ThemeListAdapter adapter, boolean animate, ViewHolder holder, AppLockTheme theme) {
        this.adapter = adapter;
        this.animate = animate;
        this.holder = holder;
        this.theme = theme;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        checkImageContainer(imageUri, view);
    }

    private void checkImageContainer(final String imageUri, View view) {
        // Null views and views that are not ImageViews are ignored.
        if (view != null && view instanceof ImageView) {
            ImageView ivImage = (ImageView) view;
            final String uri = ImageTagUtils.getImageTag(ivImage);
            boolean sameRequest = imageUri.equals(uri);
            // The view may have been reused for another theme since the request. If its tag no
            // longer matches, the URI goes back to the loader with this view, and nothing else
            // happens.
            if (!sameRequest) {
                AppImageDownloader.release(imageUri, ivImage);
                return;
            }
            Drawable drawable = ivImage.getDrawable();
            // A drawable whose width or height is not positive counts as empty: it is removed, and
            // with animate set the status text stays visible. For example, a 0x120 drawable is
            // cleared.
            if (drawable != null) {
                boolean hasSize = drawable.getIntrinsicWidth() > 0
                        && drawable.getIntrinsicHeight() > 0;

                if (animate) {
                    holder.statusText.setVisibility(hasSize ? View.GONE : View.VISIBLE);
                }
                if (!hasSize) {
                    ivImage.setImageDrawable(null);
                }
            }
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        ImageView image = (ImageView) view;
        String tag = ImageTagUtils.getImageTag(image);
        // Clears the image only when the failed URI is still the view's tag, the adapter's
        // lastThemeKey is the string "0", and animate is set. A view reused for another URI keeps
        // its image.
        if (tag != null && imageUri.equals(tag) && "0".equals(adapter.lastThemeKey)) {
            if (animate) {
                image.setImageDrawable(null);
            }
        }
        // Reported for every failure, whether or not the tag matched.
        new ThemeErrorEvent((byte) 7,
                0, (byte) NetworkUtil.getNetworkType(MobileDubaApplication.getInstance()),
                0, theme.getKey())
                .report();
    }

}
