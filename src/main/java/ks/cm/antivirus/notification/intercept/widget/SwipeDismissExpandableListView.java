/*
 * Tracks one gesture at a time. The down event picks a removable child row under the finger, and a
 * move past the touch slop takes the gesture from the list and slides that row. The up event then
 * either removes the row through the callback or animates it back. Group rows, and rows the
 * callback calls not removable, are never swiped and scroll as usual.
 */
package ks.cm.antivirus.notification.intercept.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose child rows can be swiped sideways: a row dragged past half its
 * width is removed through the RemovableChildAdapter.
 */
public class SwipeDismissExpandableListView extends ExpandableListView {
    private RemovableChildAdapter callback;
    private final int touchSlop;
    private float downX;
    private View swipedView;
    /**
     * Group and child of the row under the last down event; the up handler uses them to name the
     * row to remove.
     */
    private int swipedGroup = -1;
    private int swipedChild = -1;
    /**
     * Becomes true once the horizontal drag passes the touch slop during the current gesture.
     */
    private boolean swiping;

    public SwipeDismissExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDismissCallback(RemovableChildAdapter callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                swiping = false;
                swipedView = null;
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (position != INVALID_POSITION && callback != null) {
                    long packed = getExpandableListPosition(position);
                    if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD) {
                        swipedGroup = getPackedPositionGroup(packed);
                        swipedChild = getPackedPositionChild(packed);
                        if (callback.isChildRemovable(swipedGroup, swipedChild)) {
                            // Converts the adapter position into an index among the visible child
                            // views.
                            swipedView = getChildAt(position - getFirstVisiblePosition());
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (swipedView != null) {
                    float dx = ev.getX() - downX;
                    if (!swiping && Math.abs(dx) > touchSlop) {
                        swiping = true;
                        // A cancel copy tells the list to drop its pending press, click and scroll
                        // for this gesture before the row starts moving.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (swiping) {
                        swipedView.setTranslationX(dx);
                        // Consuming the move keeps the list from scrolling while the row follows
                        // the finger.
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (swiping && swipedView != null) {
                    float dx = ev.getX() - downX;
                    final View view = swipedView;
                    swipedView = null;
                    swiping = false;
                    // Removal needs an up event past half the row width. On a 600-pixel row, dx
                    // 320 removes it and dx 250 slides it back; a cancel always slides it back.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(dx) > view.getWidth() / 2) {
                        // The translation is reset before removal because the list reuses row
                        // views, and a reused one would otherwise appear shifted.
                        view.setTranslationX(0);
                        callback.removeChildAt(swipedGroup, swipedChild);
                    } else {
                        view.animate().translationX(0).start();
                    }
                    return true;
                }
                swipedView = null;
                break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
