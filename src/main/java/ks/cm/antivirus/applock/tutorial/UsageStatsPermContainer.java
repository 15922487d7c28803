/*
 * Layout that demonstrates switching on a permission toggle. onFinishInflate looks up the child
 * views and shows the toggle off. setToggleButtonEnabled chooses, by device maker, either the real
 * ToggleButton with a pair of drawables or a fallback view with a coloured background and status
 * text. playIntroAnimation hides the content, then plays a sequence that fades it in, scales the
 * circle and icon, flips the toggle on partway, and fades them out. Turning the toggle on reveals
 * the title, step and button through showContentViews, and cancelAnimation ends and drops the
 * running sequence.
 */
package ks.cm.antivirus.applock.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.security.util.DeviceUtils;
import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.view.ToggleButton;
import ks.cm.antivirus.common.utils.CompatUtils;

public class UsageStatsPermContainer extends RelativeLayout{

    private View titleView;
    private View stepView;
    View contentView;

    private View iconView;
    private View circleView;

    private View fallbackView;
    private View backgroundView;
    private ToggleButton toggleButton;
    private TextView statusText;
    private View buttonView;
    private AnimatorSet animatorSet;

    public UsageStatsPermContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = findViewById(R.id.t0);
        titleView = findViewById(R.id.sw);
        stepView = findViewById(R.id.sv);

        iconView = findViewById(R.id.ut);
        circleView = findViewById(R.id.uu);

        fallbackView = findViewById(R.id.uq);
        backgroundView = findViewById(R.id.ur);
        statusText = (TextView)findViewById(R.id.us);
        buttonView = findViewById(R.id.uv);

        toggleButton = (ToggleButton)findViewById(R.id.uo);
        // The toggle ignores touches and starts off; only the demo turns it on.
        toggleButton.setEnabled(false);
        setToggleButtonEnabled(false);
    }

    final void setToggleButtonEnabled(boolean isEnabled) {
        // Samsung without HTC or Sony uses the fallback with white and green; HTC or Sony use
        // drawables a9/a5; otherwise CompatUtils.b selects a_/a6, LG uses the fallback, and the
        // rest a8/a4.
        if (DeviceUtils.isSamsung() && !DeviceUtils.isHtc() && !DeviceUtils.isSony()) {
            showFallbackState(isEnabled, 0xffffffff, 0xff53c259);
        } else if (DeviceUtils.isHtc() || DeviceUtils.isSony()) {
            applyToggleColors(isEnabled, R.drawable.a9, R.drawable.a5);
        } else {
            if (CompatUtils.b) {
                applyToggleColors(isEnabled, R.drawable.a_, R.drawable.a6);
            } else if (DeviceUtils.isLg()) {
                showFallbackState(isEnabled, 0xff06efef, 0xffa2a2a2);
            } else {
                applyToggleColors(isEnabled, R.drawable.a8, R.drawable.a4);
            }
        }
    }

    private void applyToggleColors(boolean isEnabled, int offColor, int onColor) {
        toggleButton.setBackgrounds(offColor, onColor);
        // Content views appear only when the toggle's own animation ends.
        toggleButton.setCheckedWithListeners(isEnabled, new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                showContentViews();
            }

        }, null);
    }

    private void showFallbackState(boolean isEnabled, int turnOnColor, int textColor) {
        fallbackView.setVisibility(VISIBLE);
        toggleButton.setVisibility(GONE);
        // Off uses a transparent background and colour aj; on uses the given colours.
        if (!isEnabled) {
            backgroundView.setBackgroundColor(0x00000000);
            statusText.setTextColor(getResources().getColor(R.color.aj));
        } else {
            backgroundView.setBackgroundColor(turnOnColor);
            statusText.setTextColor(textColor);
        }

        statusText.setText(isEnabled ? R.string.a2f : R.string.a2d);
        // The fallback has no toggle animation to wait for, so the content is shown at once when
        // enabled.
        if (isEnabled) {
            showContentViews();
        }
    }

    public void playIntroAnimation(final AnimatorListenerAdapter listener) {
        // Property animation needs API 11; on older systems nothing is animated and the listener
        // is never called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        // step one
        contentView.setAlpha(0);
        // Content starts transparent and 20dp low, then rises into place.
        final int translateYBase = ViewUtils.dpToPx(getContext(), 20);
        contentView.setTranslationY(translateYBase);
        // step three
        circleView.setScaleX(0);
        circleView.setScaleY(0);
        iconView.setScaleX(0);
        iconView.setScaleY(0);
        // step four
        titleView.setAlpha(0);
        stepView.setAlpha(0);
        stepView.setRotationY(180);
        stepView.setRotation(30);
        buttonView.setAlpha(0);

        final long durationBase = 400;
        // Only the ratio of these sizes matters, for the step-three durations.
        final long maxRotateSize = ViewUtils.dpToPx(getContext(), 82);
        final long minRotateSize = ViewUtils.dpToPx(getContext(), 58);

        // step one
        ObjectAnimator stepOneAlpha = ObjectAnimator.ofFloat(contentView, "alpha", 1);
        stepOneAlpha.setDuration(150);

        ObjectAnimator stepOneTranslateY = ObjectAnimator.ofFloat(contentView, "translationY", 0);
        stepOneTranslateY.setDuration(300);
        // step two
        PropertyValuesHolder translateYHolder =
                PropertyValuesHolder.ofFloat("translationY", translateYBase / 2);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0);
        ObjectAnimator stepTwoAnim = ObjectAnimator.ofPropertyValuesHolder(contentView,
                translateYHolder, alphaHolder);
        stepTwoAnim.setDuration(durationBase);
        // step three
        int maxRotateDuration = (int) (durationBase * maxRotateSize /  maxRotateSize);
        // About 400 * 58 / 82 = 282 ms at 1x density, so the circle finishes before the icon.
        int minRotateDuration = (int) (durationBase * minRotateSize /  maxRotateSize);

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1);
        ObjectAnimator circleAnim = ObjectAnimator.ofPropertyValuesHolder(
                circleView, scaleX, scaleY);
        circleAnim.setDuration(minRotateDuration);
        circleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            private boolean isFirstTime = true;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The flag makes the toggle flip only once, at half the circle scale, about 141 ms
                // in.
                if (animation.getAnimatedFraction() >= 0.5f && isFirstTime) {
                    isFirstTime = false;
                    setToggleButtonEnabled(true);
                }
            }

        });

        ObjectAnimator iconAnim = ObjectAnimator.ofPropertyValuesHolder(
                iconView, scaleX, scaleY);
        iconAnim.setDuration(maxRotateDuration);
        AnimatorSet scaleSet = new AnimatorSet();
        // Step two fades the content out and moves it to 10dp (half of translateYBase) while the
        // circle and icon grow.
        scaleSet.playTogether(circleAnim, iconAnim, stepTwoAnim);


        ObjectAnimator circleOut = ObjectAnimator.ofFloat(circleView, "alpha", 0);
        circleOut.setDuration(250);
        ObjectAnimator iconOut = ObjectAnimator.ofFloat(iconView, "alpha", 0);
        iconOut.setDuration(250);

        animatorSet = new AnimatorSet();
        // Runs in order after a 500 ms delay: 150 + 300 + 400 (longest in scaleSet) + 250 + 250
        // ms, about 1850 ms in all.
        animatorSet.playSequentially(stepOneAlpha, stepOneTranslateY,
                scaleSet, circleOut, iconOut);
        animatorSet.setStartDelay(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the toggle on a second time, hides the content view, then forwards the end
                // to the caller's listener.
                setToggleButtonEnabled(true);
                contentView.setAlpha(0f);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

        });
        animatorSet.start();
    }



    public void cancelAnimation() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        // end() jumps to final values and runs the end listener, turning the toggle on and
        // notifying the caller, before listeners are removed and the set dropped.
        if (animatorSet != null && animatorSet.isStarted()) {
            animatorSet.end();
            animatorSet.removeAllListeners();
            animatorSet = null;
        }
    }

    public void setButtonListener(boolean show, View.OnClickListener listener) {
        // Hiding the button also clears its click listener.
        if (buttonView != null) {
            buttonView.setVisibility(show ? VISIBLE : GONE);
            buttonView.setOnClickListener(show ? listener : null);
        }
    }

    /**
     * Only alpha changes here; no other property is touched.
     */
    final void showContentViews() {
        titleView.setAlpha(1);
        stepView.setAlpha(1);
        buttonView.setAlpha(1);
    }

}
