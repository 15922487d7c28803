/*
 * Extends ViewPager so smooth-scroll duration can be configured. Both constructors use reflection
 * to swap ViewPager's private mScroller for a FixedDurationScroller with a decelerate
 * interpolator. If reflection fails, the exception is swallowed, scroller stays null, and
 * setSmoothScrollDuration silently does nothing, leaving the stock scrolling behaviour.
 */
package ks.cm.antivirus.applock.recommend;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import java.lang.reflect.Field;

public class CustomSmoothScrollViewPager extends ViewPager {
    private FixedDurationScroller scroller = null;
    public CustomSmoothScrollViewPager(Context context) {
         super(context);
        initScroller();
    }
    
    public CustomSmoothScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }
     
    /**
     * Only affects scrolls started after the call, through the replaced scroller instance.
     */
    public void setSmoothScrollDuration(int duration)  {
        if (scroller != null) {
            scroller.setScrollDuration(duration);
        }
    }
    
    private void initScroller() {
        //Replace the mScroller of ViewPager with our FixedDurationScroller so the scroll duration can be set
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            
            scroller = new FixedDurationScroller(getContext(), new DecelerateInterpolator());
            scrollerField.set(this, scroller);
        } catch (Exception e) {
        }
    }
}
