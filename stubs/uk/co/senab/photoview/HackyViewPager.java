/*
 * Stand-in for PhotoView's HackyViewPager, which the PhotoView library named in pom.xml does not
 * hold: a ViewPager of zoomable pages that does not intercept an event whose stale pointer index
 * makes ViewPager throw IllegalArgumentException.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
