/*
 * A PagerAdapter over a fixed list of prebuilt page views. Each page is itself the key object: it
 * is added to the container when instantiated and removed when destroyed.
 */
package ks.cm.antivirus.applock.recommend;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

class RecommendPagerAdapter extends PagerAdapter {
  final AppLockRecommendIntruderPlusActivity activity;
  private ArrayList<View> pages;

  public RecommendPagerAdapter(AppLockRecommendIntruderPlusActivity activity, ArrayList pages) {
    this.activity = activity;
    this.pages = pages;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    container.addView(pages.get(position));
    return pages.get(position);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView(pages.get(position));
  }

  @Override
  public int getCount() {
    return pages.size();
  }
}
