package ks.cm.antivirus.notification.intercept.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Intercepts every touch event so that child views never receive them.
 */
public class NotificationFrameLayout extends FrameLayout {

    public NotificationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning true even for ACTION_DOWN means children never see the start of a gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
