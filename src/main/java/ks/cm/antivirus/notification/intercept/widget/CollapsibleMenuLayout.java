/*
 * Frame layout holding a content layout and a menu view. toggle acts on state: state 1 collapses
 * by showing the content and hiding the menu, state 2 cancels the running animator, and other
 * states do nothing.
 */
package ks.cm.antivirus.notification.intercept.widget;

import android.animation.AnimatorSet;
import android.view.View;
import android.widget.FrameLayout;

public class CollapsibleMenuLayout extends FrameLayout {
    private AnimatorSet animator;
    private View menuView;
    private FrameLayout contentLayout;
    private volatile int state;

    public View getContentView() {
        return contentLayout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measuring the menu after super gives it exactly this layout's measured size, so it
        // covers the same area as the content.
        menuView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    public boolean isMenuVisible() {
        return menuView.getVisibility() == View.VISIBLE;
    }

    public void toggle() {
        switch (state) {
            case 0:
                break;
            case 1:
                setExpanded(false);
                break;
            case 2:
                if (animator != null) animator.cancel();
                break;
            default:
                break;
        }
    }

    private void setContentVisible(boolean visible) {
        // Hidden views use INVISIBLE, so they keep their layout space, and visibility is only set
        // when it changes.
        int v = visible ? View.VISIBLE : View.INVISIBLE;
        if (contentLayout.getVisibility() != v) contentLayout.setVisibility(v);
    }

    private void setMenuVisible(boolean visible) {
        int v = visible ? View.VISIBLE : View.INVISIBLE;
        if (menuView.getVisibility() != v) menuView.setVisibility(v);
    }

    private void setExpanded(boolean expanded) {
        setContentVisible(!expanded);
        setMenuVisible(expanded);
    }

    protected CollapsibleMenuLayout() {
        super(null);
    }
}
