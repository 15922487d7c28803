package ks.cm.antivirus.vault.ui;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cmsecurity.notimanager.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import ks.cm.antivirus.common.ui.IconFontTextView;
import ks.cm.antivirus.imageloader.AppImageDownloader;

/**
 * The picker's grid: one square cell per MediaStore image, showing whether it is selected.
 */
class PhotoGridAdapter extends android.support.v4.widget.CursorAdapter {
    private final VaultSelectPhotoActivity activity;

    PhotoGridAdapter(VaultSelectPhotoActivity activity, Context context) {
        super(context, null, false);
        this.activity = activity;
    }

    /** Shows the new cursor; the old one is closed. */
    public void setCursor(Cursor cursor) {
        changeCursor(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View cell = activity.getLayoutInflater().inflate(R.layout.vault_photo_cell, parent, false);
        PhotoViewHolder holder = new PhotoViewHolder();
        holder.frame = cell.findViewById(R.id.vault_cell_frame);
        holder.checkMark = (IconFontTextView) cell.findViewById(R.id.vault_cell_check);
        holder.selectedOverlay = cell.findViewById(R.id.vault_cell_overlay);
        cell.setTag(holder);
        cell.setLayoutParams(new AbsListView.LayoutParams(activity.mGridItemSize, activity.mGridItemSize));
        return cell;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        PhotoViewHolder holder = (PhotoViewHolder) view.getTag();
        holder.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
        holder.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));

        ImageView image = (ImageView) view.findViewById(R.id.jb);
        String uri = AppImageDownloader.Scheme.FILE_THUMBNAIL.wrap(holder.path);
        activity.setTagForPhotoView(image, uri);
        ImageLoader.getInstance().displayImage(uri, image, VaultSelectPhotoActivity.mOptions);

        activity.updateSelectedView(holder,
                activity.mSelectedPhotoIdentifier.contains(activity.buildIdentifier(holder.id, holder.path)));
    }
}
