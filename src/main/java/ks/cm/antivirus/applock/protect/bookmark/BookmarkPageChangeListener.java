package ks.cm.antivirus.applock.protect.bookmark;

import android.support.v4.view.da;

class BookmarkPageChangeListener implements da {
	final AddBookmarksActivity activity;

	BookmarkPageChangeListener(AddBookmarksActivity ctx) {
		activity = ctx;
	}

	@Override
	public void a(int position) {
		if (position == 1) {
			activity.setCursorPos(activity.mTabWidth);
			activity.showIMEDelayed(false);
		} else if (position == 0) {
			activity.setCursorPos(0);
			activity.showIMEDelayed(false);
		} else {// add bookmark page
			activity.mWebsiteEditBox.requestFocus();
			activity.setCursorPos(activity.mTabWidth * 2);
			activity.showIMEDelayed(true);
		}
	}

	@Override
	public void a(int position, float offset, int offsetPixels) {
	}

	@Override
	public void b(int state) {
	}
}
