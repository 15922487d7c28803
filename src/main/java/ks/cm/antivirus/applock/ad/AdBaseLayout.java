/*
 * RelativeLayout that shows every touch passing through it to an outside listener without taking
 * the touch from its children.
 */
package ks.cm.antivirus.applock.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class AdBaseLayout extends RelativeLayout {
    public AdBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAdTouchListener(OnTouchListener listener) {
        this.mTouchListener = listener;
    }

    private OnTouchListener mTouchListener;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mTouchListener != null) {
            mTouchListener.onTouch(this, ev);
        }
        // Always false, so the children still get the event; the listener's own return value is
        // ignored.
        return false;
    }
}
