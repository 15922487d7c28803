/*
 * A Scroller whose every startScroll uses one configurable duration, 300 ms by default, and
 * ignores the duration the caller passes.
 */
package ks.cm.antivirus.applock.recommend;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

class FixedDurationScroller extends Scroller {

    /**
     * 切换一页的间隔时间
     */
    private int scrollDuration = 300;

    public FixedDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * 设置滑动过度的间隔时间
     */
    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    /**
     * setScrollDuration affects only scrolls started after it is called, because the value is read
     * here when the scroll begins.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
