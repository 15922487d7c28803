package ks.cm.antivirus.applock.theme.custom;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.b.a.b.f.d;
import com.b.a.b.f_2;

import ks.cm.antivirus.applock.util.ImageTagUtils;

/**
 * Load listener for one grid cell. A failed load shows that cell's badge.
 */
class ThumbnailLoadListener extends d {
    final PhotoGridAdapter adapter;
    final PhotoViewHolder holder;

    ThumbnailLoadListener(PhotoGridAdapter adapter, PhotoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        // A tag that no longer matches means the view was bound to another URI after this load
        // began.
        if (view != null && view instanceof ImageView && !imageUri.equals(ImageTagUtils.getImageTag((ImageView) view))) {
            f_2.a().b(imageUri, (ImageView) view, CustomPickPhotoActivity.mOptions);
        }
    }

    @Override
    public void a(String imageUri, View view, com.b.a.b.a.b_2 failReason) {
        holder.badge.setVisibility(View.VISIBLE);
    }
}
