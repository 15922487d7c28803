/*
 * Keeps the add-bookmarks screen in step with its pager. Page 0 puts the tab cursor at 0 and page
 * 1 at mTabWidth, both hiding the keyboard. Any other page focuses the website box, moves the
 * cursor to twice mTabWidth and shows the keyboard; for example, with mTabWidth 120, page 2 gives
 * 240.
 */
package ks.cm.antivirus.applock.protect.bookmark;

import android.support.v4.view.ViewPager;

class BookmarkPageChangeListener implements ViewPager.OnPageChangeListener {
	final AddBookmarksActivity activity;

	BookmarkPageChangeListener(AddBookmarksActivity ctx) {
		activity = ctx;
	}

	@Override
	public void onPageSelected(int position) {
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
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
