/*
 * A ViewPager whose swiping can be turned off with setPagingEnabled. When it is off, the pager
 * neither intercepts nor handles touches, so children still receive them and setCurrentItem still
 * works.
 */
package ks.cm.antivirus.applock.main.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AppLockViewPager extends ViewPager{
    public AppLockViewPager(Context context) {
        super(context);
    }

    public AppLockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        return pagingEnabled && super.onTouchEvent(arg0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // An exception thrown during ViewPager's interception is swallowed and counted as no
        // interception.
        try {
            if (pagingEnabled && super.onInterceptTouchEvent(ev)) {
                ret = true;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
    
    /**
     * Starts true, so swiping works until it is turned off.
     */
    private boolean pagingEnabled = true;
}
