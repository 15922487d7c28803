/*
 * Plays a staggered slide-out of the visible rows of an ExpandableListView and reports completion
 * through an AnimationCallback. startAnimation() collects the on-screen children into views and
 * gives each one a slide-right-and-fade animation with its own start delay and duration. When the
 * last row's slide ends, animateViews() runs a short height animation over every collected row.
 * The end of the last row's height animation calls the callback. setListView() must be called
 * before startAnimation(), and the views list links the two phases.
 */
package ks.cm.antivirus.notification.intercept.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * list动画#
 */
@TargetApi (11)
public class ListItemAnimator {
    private ExpandableListView listView;

    // Rows animated in the current pass, in on-screen order; the index of the last entry decides
    // which height animator fires the callback.
    List<View> views = new ArrayList();

    // Set by startAnimation and invoked when the last row's height animation ends.
    AnimationCallback callback = null;

    private void setCallback(AnimationCallback callback) {
        this.callback = callback;
    }

    public void setListView(ExpandableListView listView) {
        this.listView = listView;
    }

    private void animateView(final View view, final boolean lastExpand,
            final boolean expand, long delay, long duration) {
        int width = view.getWidth();

        AnimatorSet set = new AnimatorSet();
        // Slides the row right by its own width while fading it to fully transparent.
        ObjectAnimator trans = ObjectAnimator.ofFloat(view, "translationX",
                width);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0);

        set.playTogether(trans, alpha);
        set.setInterpolator(new DecelerateInterpolator());

        set.setStartDelay(delay);
        set.setDuration(duration);

        // Only the row flagged lastExpand starts the second phase when its set ends.
        if (lastExpand) {
            set.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animateViews(expand);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

            });
        }

        set.start();
    }

    // Runs a 100 ms animator from each row's current height to 0. Only when expand is false does
    // it drive the layout height, and it writes the original height back at the end so the view
    // returns to its measured size.
    private void animateViews(final boolean expand) {
        for (int index = 0; index < views.size(); index++) {

            final View view = views.get(index);
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            final int height = view.getHeight();

            final ValueAnimator va = ValueAnimator.ofInt(height, 0)
                    .setDuration(100);
            va.start();
            if (!expand) {
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        layoutParams.height = (Integer) animation
                                .getAnimatedValue();
                        view.setLayoutParams(layoutParams);
                    }

                });
            }

            final int finalIndex = index;
            va.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!expand) {
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        layoutParams.height = height;
                        view.setLayoutParams(layoutParams);
                    }

                    // Completion is reported by the animator of the last collected row; callback
                    // is set by startAnimation before this runs.
                    if (finalIndex == views.size() - 1) {
                        callback.onFinished();
                    }
                }

            });
        }
    }

    public void startAnimation(AnimationCallback callback) {
        setCallback(callback);

        // Positions become a child index: last is the index of the last on-screen child, so
        // children 0 to last are animated.
        int fr = listView.getFirstVisiblePosition();
        int lastVisibleView = listView.getLastVisiblePosition();
        int last = lastVisibleView - fr;

        int delay = 0;

        // Drops rows from a previous run so the indexes match this pass.
        if (views != null && views.size() > 0) {
            views.clear();
        }

        for (int i = 0; i <= last; i++) {
            View v = listView.getChildAt(i);
            // Row 0 gets duration 0 and row 1 gets 120, both with no delay. From row 2 on,
            // duration is 200 - i*5 and delay starts at 220, then grows by 100 - i*7. For example,
            // row 3 runs 185 ms from 299 ms and row 4 runs 180 ms from 371 ms.
            int dur = 200 - i * 5;

            if (i == 0) {
                dur = 0;
            } else if (i == 1) {
                dur = 120;
            } else if (i == 2) {
                delay = 220;
            } else if (i > 2) {
                delay += 100 - (i * 7);
            }

            // Only the last visible row carries the end listener that triggers animateViews.
            if (i == last) {
                animateView(v, true, true, delay, dur);
            } else {
                animateView(v, false, true, delay, dur);
            }

            views.add(v);
        }
    }
}
