/*
 * Handles the end of each grid thumbnail load by comparing the loaded URI with the tag bindView
 * put on the ImageView, which changes once the cell is rebound to another row.
 */
package ks.cm.antivirus.applock.theme.custom;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import ks.cm.antivirus.applock.util.ImageTagUtils;
import ks.cm.antivirus.imageloader.AppImageDownloader;

class ThumbnailLoadListener extends SimpleImageLoadingListener {
    final PhotoGridAdapter adapter;
    final PhotoViewHolder holder;

    ThumbnailLoadListener(PhotoGridAdapter adapter, PhotoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A completed image whose view now carries a different tag is released instead of kept.
        if (view != null && view instanceof ImageView && !imageUri.equals(ImageTagUtils.getImageTag((ImageView) view))) {
            AppImageDownloader.release(imageUri, (ImageView) view);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        // The badge is shown only when the view still carries this URI or is not an ImageView, so
        // a stale failure does not mark a reused cell.
        if (!(view instanceof ImageView) || imageUri.equals(ImageTagUtils.getImageTag((ImageView) view))) {
            holder.badge.setVisibility(View.VISIBLE);
        }
    }
}
