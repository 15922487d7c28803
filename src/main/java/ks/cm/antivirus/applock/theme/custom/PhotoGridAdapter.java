/*
 * Binds MediaStore image rows to square grid cells for CustomPickPhotoActivity. newView inflates a
 * cell, caches its child views and the cursor's column indices in a PhotoViewHolder, and sizes it
 * from the activity's mGridItemSize. bindView fills that holder from the current row and starts an
 * asynchronous thumbnail load with the activity's shared options. The activity reads the holder's
 * filePath on a tap, and ThumbnailLoadListener uses the holder to show the failure badge.
 */
package ks.cm.antivirus.applock.theme.custom;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.util.ImageTagUtils;
import ks.cm.antivirus.common.ui.IconFontTextView;
import ks.cm.antivirus.imageloader.AppImageDownloader;

class PhotoGridAdapter extends android.support.v4.widget.CursorAdapter {
    final CustomPickPhotoActivity activity;

    public PhotoGridAdapter(CustomPickPhotoActivity activity, Context context) {
        // Starts with no cursor and no auto-requery; rows arrive through swapCursor from the
        // activity's loader.
        super(context, null, false);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        int cnt = super.getCount();
        return cnt;
    }

    @Override
    public int getItemViewType(int position) {
        // Every cell uses the same layout, so a recycled view can serve any position.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        PhotoViewHolder holder = (PhotoViewHolder) view.getTag();
        // nameColumn and pathColumn both index the DATA column, so displayName and filePath hold
        // the same path.
        String displayName = cursor.getString(holder.nameColumn);
        String filePath = cursor.getString(holder.pathColumn);
        long itemId = cursor.getLong(holder.idColumn);
        // A row with ID -1 leaves the recycled cell's previous content unchanged.
        if (itemId == -1) {
            return;
        }

        // The badge is reset because a recycled cell may still show it from an earlier failed
        // load.
        holder.badge.setVisibility(View.GONE);
        holder.filePath = filePath;
        holder.displayName = displayName;
        holder.itemId = itemId;

        view.setTag(holder);
        // The thumbnail URI is built from the file path and set as the ImageView's tag before
        // loading, so the listener can tell later whether the view still belongs to this row.
        String uri = AppImageDownloader.Scheme.FILE_THUMBNAIL.wrap(displayName);
        ImageTagUtils.setImageTag(holder.thumbnail, uri);
        ImageLoader.getInstance().displayImage(uri, holder.thumbnail, CustomPickPhotoActivity.mOptions, new ThumbnailLoadListener(this, holder));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View convertView = activity.getLayoutInflater().inflate(R.layout.fh, null, false);
        PhotoViewHolder mHolder = new PhotoViewHolder();
        mHolder.container = convertView.findViewById(R.id.a66);
        mHolder.thumbnail = (ImageView) convertView.findViewById(R.id.jb);
        mHolder.checkMark = (ImageView) convertView.findViewById(R.id.a67);
        mHolder.badge = (ImageView) convertView.findViewById(R.id.a68);
        mHolder.overlay = convertView.findViewById(R.id.mm);
        mHolder.iconView = (IconFontTextView) convertView.findViewById(R.id.a69);

        // Indices are looked up once per new cell; they stay valid because every cursor comes from
        // the same PROJECTION.
        mHolder.nameColumn = cursor.getColumnIndex(Media.DATA);
        mHolder.pathColumn = cursor.getColumnIndex(Media.DATA);
        mHolder.idColumn = cursor.getColumnIndex(Media._ID);

        convertView.setTag(mHolder);
        mHolder.overlay.setVisibility(View.GONE);
        mHolder.iconView.setStrokeWidth(activity.getContext().getResources().getDimension(R.dimen.fd));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHolder.thumbnail.getLayoutParams();
        // Thumbnail, container and check mark share one params object sized to the square cell
        // edge.
        params.height = params.width = activity.mGridItemSize;
        mHolder.thumbnail.setLayoutParams(params);
        mHolder.container.setLayoutParams(params);
        mHolder.checkMark.setLayoutParams(params);

        // The cell itself gets grid layout params with the same edge, e.g. 344 x 344 px.
        convertView.setLayoutParams(new AbsListView.LayoutParams(activity.mGridItemSize, activity.mGridItemSize));

        return convertView;
    }
}
