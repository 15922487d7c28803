/*
 * Closes the page through its listener when a touch on the panel lands where no child takes it.
 */
package ks.cm.antivirus.notification.intercept.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The box panel: a tap on its empty area, outside every child, dismisses the page.
 */
public class NotificationBoxRelativeLayout extends RelativeLayout {
    private DismissActivityListener listener;

    public NotificationBoxRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDismissActivityListener(DismissActivityListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming the down event is what makes the rest of the gesture, including its up event,
        // come back to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        // Without a listener, the up event goes to RelativeLayout's own handling.
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onDismissActivity();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
