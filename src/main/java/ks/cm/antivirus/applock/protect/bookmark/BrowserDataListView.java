/*
 * List view styled with the bookmark divider and selector that forwards queries, inserts and
 * listener changes to a BookmarkQueryHandler. initAdapter must run first: until then the handler
 * field is null, and every other method throws a NullPointerException.
 */
package ks.cm.antivirus.applock.protect.bookmark;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ListView;

import com.cmsecurity.notimanager.R;

import java.util.ArrayList;

public class BrowserDataListView extends ListView {

	private BookmarkQueryHandler handler;

	public BrowserDataListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(new ColorDrawable(getResources().getColor(R.color.dj)));
		setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.di));
		setSelector(R.drawable.w);
	}

	/**
	 * Each call builds a fresh handler with the given delay, so any callback set earlier must be
	 * set again.
	 */
	public void initAdapter(int delay) {
		handler = new BookmarkQueryHandler(delay);
	}

	public void setCallback(BookmarkQueryListener callback) {
		handler.setListener(callback);
	}

	public void clearListener() {
		handler.clearListener();
	}

	public void queryBookmarks(Uri uri, String[] columns, int token) {
		handler.startQuery(uri, columns, token);
	}

	public void addBookmarks(ArrayList<BookmarkItem> bookmarkList, int token) {
		handler.startInsert(bookmarkList, token);
	}
}
