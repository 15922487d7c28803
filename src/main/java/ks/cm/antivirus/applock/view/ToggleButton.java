/*
 * Two-part switch made of a left background view and a slider that moves right when checked and
 * back when unchecked. The checked or unchecked backgrounds are applied only when a slide ends.
 * The state changes only through setChecked. performClick calls toggle(), which does nothing, so a
 * tap on its own just fires the click listeners. The checked-change listener runs before the
 * animation starts. The show and hide animators cancel each other. A request for a direction that
 * is already running is ignored, so the slide is not restarted.
 */
package ks.cm.antivirus.applock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

public class ToggleButton extends FrameLayout implements Checkable {
    private OnCheckedChangeListener listener;
    private boolean checked = false;
    View leftView;
    View slider;

    /**
     * Unchecked resource ids, applied at inflation and again whenever a slide-off ends.
     */
    private int uncheckedLeftBg = R.drawable.a7;
    private int uncheckedRightBg = R.drawable.a3;

    /**
     * Checked ids, replaceable through setBackgrounds. They appear only when a slide-on animation
     * ends.
     */
    private int checkedLeftBg = R.drawable.a8;
    private int checkedRightBg = R.drawable.a4;

    private static final Interpolator interpolator = new DecelerateInterpolator();
    private Animator showAnimator;
    private Animator hideAnimator;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.gq, this, true);
        leftView = findViewById(R.id.abl);
        slider = findViewById(R.id.abm);
        applyBackgrounds();
    }

    private void applyBackgrounds() {
        leftView.setBackgroundResource(uncheckedLeftBg);
        slider.setBackgroundResource(uncheckedRightBg);
    }

    /**
     * Only stores the ids. Nothing is redrawn until the next slide-on completes.
     */
    public void setBackgrounds(int checkedLeftBg, int checkedRightBg) {
        this.checkedLeftBg = checkedLeftBg;
        this.checkedRightBg = checkedRightBg;
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    /**
     * Looks up the same views as leftView and slider again by id. true applies the checked pair,
     * false the unchecked pair.
     */
    final void setButtonEnabled(boolean enabled){
        if(enabled){
            findViewById(R.id.abl).setBackgroundResource(checkedLeftBg);
            findViewById(R.id.abm)
                    .setBackgroundResource(checkedRightBg);
        }else {
            findViewById(R.id.abl).setBackgroundResource(uncheckedLeftBg);
            findViewById(R.id.abm).setBackgroundResource(uncheckedRightBg);
        }
    }

    private void animateOn() {
        // Animator.cancel() also delivers onAnimationEnd, so cancelling a slide-off first sets the
        // unchecked backgrounds before the slide-on begins.
        if (null != hideAnimator && hideAnimator.isStarted())
            hideAnimator.cancel();

        if (null != showAnimator && showAnimator.isStarted())
            return;

        // Target offset is the view width minus the slider width. For example, 40 dp minus 20 dp
        // moves the slider 20 dp, to the right edge.
        showAnimator = ObjectAnimator.ofFloat(slider, "translationX", getToggleButtonWidth() - getButtonViewWidth());
        showAnimator.setDuration(300);
        showAnimator.setInterpolator(interpolator);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setButtonEnabled(true);
            }
        });
        showAnimator.start();
    }

    private void animateOff() {
        if (null != showAnimator && showAnimator.isStarted())
            showAnimator.cancel();

        if (null != hideAnimator && hideAnimator.isStarted())
            return;

        // An offset of zero returns the slider to its resting left position.
        hideAnimator = ObjectAnimator.ofFloat(slider, "translationX", 0);
        hideAnimator.setDuration(300);
        hideAnimator.setInterpolator(interpolator);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setButtonEnabled(false);
            }
        });
        hideAnimator.start();
    }

    private int getToggleButtonWidth() {
        int toggleButtonWidth = getWidth();

        // Before layout the width is 0, so the 40 dp that setLayoutParams forces is assumed
        // instead.
        if (0 >= toggleButtonWidth) {
            toggleButtonWidth = ViewUtils.dpToPx(getContext(), 40);
        }

        return toggleButtonWidth;
    }

    private int getButtonViewWidth() {
        int buttonViewWidth = slider.getWidth();
        // An unmeasured slider is taken as 20 dp, half the assumed view width.
        if (0 >= buttonViewWidth) {
            buttonViewWidth = ViewUtils.dpToPx(getContext(), 20);
        }
        return buttonViewWidth;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The width is forced to 40 dp and the height to wrap content, whatever the caller passed.
        // Null params are ignored.
        if (null != params) {
            params.width = ViewUtils.dpToPx(getContext(), 40);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            super.setLayoutParams(params);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again returns here, with no listener call and no animation.
        if(this.checked == checked)
            return;

        this.checked = checked;
        if(null != listener)
            listener.onCheckedChanged(this, this.checked);

        if(checked)
            animateOn();
        else
            animateOff();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        //intentionally empty
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setCheckedWithListeners(boolean flag, Animator.AnimatorListener onBtnOnListener, Animator.AnimatorListener onBtnOffListener) {
        // If setChecked changed nothing, no new animator is made. The listeners then go onto any
        // show or hide animator left from an earlier call.
        setChecked(flag);
        if (null != showAnimator) {
            showAnimator.addListener(onBtnOnListener);
        }
        if(null != hideAnimator){
            hideAnimator.addListener(onBtnOffListener);
        }
    }
}
