/*
 * Pager adapter over a fixed list of ready-made views: page i is the i-th view, attached to the
 * container when instantiated and detached when destroyed. The view itself serves as the page key,
 * so identity comparison is enough to match a page to its view.
 */
package ks.cm.antivirus.applock.protect.bookmark;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

class BookmarkPagerAdapter extends PagerAdapter {
	final AddBookmarksActivity activity;
	private ArrayList<View> views;

	public BookmarkPagerAdapter(AddBookmarksActivity ctx, ArrayList views) {
		activity = ctx;
		this.views = views;
	}

	// 销毁position位置的界面
	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		container.removeView(views.get(position));
	}

	// 获取当前窗体界面数
	@Override
	public int getCount() {
		return views.size();
	}

	// 初始化position位置的界面
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	// 判断是否由对象生成界面
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
