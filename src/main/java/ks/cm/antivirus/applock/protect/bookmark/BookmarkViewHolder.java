/*
 * Caches one bookmark row's views and cursor column indexes; BookmarkCursorAdapter.newView fills
 * it, and bindView reads it and stores the bound url and _id.
 */
package ks.cm.antivirus.applock.protect.bookmark;

import android.widget.ImageView;
import android.widget.TextView;

public class BookmarkViewHolder {
	int bookmarkId;
	String lastUrl;
	
	int faviconColumn;
	int titleColumn;
	int urlColumn;
	int idColumn;
	ImageView icon;
	ImageView faviconView;
	TextView titleView;
	TextView urlView;
	TextView statusView;

	TextView selectionView;
	int typeColumn;
}
