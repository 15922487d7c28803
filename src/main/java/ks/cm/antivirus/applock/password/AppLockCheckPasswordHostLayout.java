/*
 * Hosts a pattern check view and a passcode check view, both inflated from view stubs. It shows
 * one of them based on the requested mode or, when the mode is NONE, on whether a passcode is
 * stored. Events from either child pass through one shared callback to the listener given to
 * setup. setup must run before reset, onPause or onStop, because those use the child views and
 * fields it fills. For the explicit modes the title is resized. A title that is too wide is
 * swapped for another view, with a short highlight animation shown at most twice, counted in
 * preferences.
 */
package ks.cm.antivirus.applock.password;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import java.util.Locale;

import ks.cm.antivirus.applock.lockscreen.callback.LockMarker;
import ks.cm.antivirus.applock.lockscreen.callback.LockStateCallback;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;

/**
 * Split check password layout, provides pattern and password check mode.
 * <br/>
 */
public class AppLockCheckPasswordHostLayout extends RelativeLayout {

    /**
     * Launch intent handed to both child layouts; it must be stored before they are initialised.
     */
    private Intent intent;
    private AppLockCheckPatternLayout patternLayout;
    private AppLockCheckPasscodeLayout passcodeLayout;
    private TextView statusText;

    private View contentView;

    private Toast toast;
    private boolean passwordShown = false;

    /**
     * Receiver of forwarded events; may be null, in which case events are dropped.
     */
    PasscodeCheckListener hostListener;
    /**
     * Controller used by stopAnimations and refreshTask; stopAnimations skips all its work while
     * this is null.
     */
    LockStateCallback lockScreenController;

    /**
     * One callback object is given to both the pattern and passcode layouts, so the host listener
     * sees the same events whichever method is on screen; each method forwards only when
     * hostListener is non-null.
     */
    private PasscodeCheckListener patternCallback = new PasscodeCheckListener() {

        @Override
        public void onPasswordCorrect() {
            if (hostListener != null) {
                hostListener.onPasswordCorrect();
            }
        }

        @Override
        public void onBackClick() {
            if (hostListener != null) {
                hostListener.onBackClick();
            }
        }

        @Override
        public void onSwitchMethod() {
            if (hostListener != null) {
                hostListener.onSwitchMethod();
            }

        }

        @Override
        public void onForgotPassword() {
            if (hostListener != null) {
                hostListener.onForgotPassword();
            }
        }

        @Override
        public void onForgotPasswordNoNetwork() {
            if (hostListener != null) {
                hostListener.onForgotPasswordNoNetwork();
            }
        }

    };

    private LockMarker lockScreenListener = new LockMarker() {
    };

    public AppLockCheckPasswordHostLayout(Context context) {
        super(context);
    }

    public AppLockCheckPasswordHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppLockCheckPasswordHostLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Order matters. The intent is stored before the child layouts read it. Both stubs are
     * inflated before styleTitle and applyLockMode use the children. statusText and contentView
     * are looked up afterwards for stopAnimations.
     */
    public void setup(Intent intent, VerifyMode mode,
            PasscodeCheckListener listener) {
        this.intent = intent;
        hostListener = listener;

        initPatternView();
        initPasscodeView();
        styleTitle(mode);
        applyLockMode(mode);

        statusText = (TextView) findViewById(R.id.i4);

        contentView = findViewById(R.id.i3);

        toast = new Toast(getContext());
    }

    private void initPatternView() {
        // After inflate the stub leaves the view hierarchy, so this lookup succeeds only on the
        // first call.
        ViewStub stub = (ViewStub) findViewById(R.id.i2);
        stub.setLayoutResource(R.layout.bu);
        stub.inflate();

        // The inflated child is found by its own id, then receives the intent and the shared
        // callback.
        patternLayout = (AppLockCheckPatternLayout) findViewById(R.id.om);
        patternLayout.bindIntent(this.intent);
        patternLayout.setListener(patternCallback);
    }

    private void initPasscodeView() {
        ViewStub stub = (ViewStub) findViewById(R.id.i1);
        stub.setLayoutResource(R.layout.bc);
        stub.inflate();

        passcodeLayout = (AppLockCheckPasscodeLayout) findViewById(R.id.hx);
        passcodeLayout.start(intent);
        passcodeLayout.setListener(patternCallback);
    }

    /**
     * An explicit PASSCODE or PATTERN shows that child and hides the other. NONE falls back to
     * preferences: a stored passcode shows the passcode view, otherwise the pattern view is shown.
     */
    private void applyLockMode(VerifyMode mode) {
        if (VerifyMode.NONE != mode) {
            if (VerifyMode.PASSCODE == mode) {
                passcodeLayout.setVisibility(true);
                patternLayout.setVisibility(false);
            } else if (VerifyMode.PATTERN == mode) {
                passcodeLayout.setVisibility(false);
                patternLayout.setVisibility(true);
            }
        } else {
            if (AppLockPrefs.getInstance().hasPasscode()) {
                passcodeLayout.setVisibility(true);
                patternLayout.setVisibility(false);
            } else {
                passcodeLayout.setVisibility(false);
                patternLayout.setVisibility(true);
            }
        }
    }

    /**
     * Reset view to default state
     */
    public void reset() {
        // Always re-applies the preference-based choice, so a mode forced in setup is not kept
        // after a reset.
        applyLockMode(VerifyMode.NONE);

        patternLayout.refreshScanColors();
        passcodeLayout.refresh();

        onAttach();
    }

    private void onAttach() {
    }

    /**
     * Cancels the pattern view's queued reset messages, running animations, a queued or running
     * highlight and a queued refreshTask, so none of them fires while paused.
     */
    public void onPause() {
        patternLayout.cancelPendingMessages();
        stopAnimations();
        cancelHighlightAnimation();
        removeCallbacks(refreshTask);
    }

    private void stopAnimations() {
        // The controller and both animated views are touched only when a controller is set.
        if (lockScreenController != null) {
            lockScreenController.reset();
            contentView.clearAnimation();
            statusText.clearAnimation();
        }
    }

    public void onStop() {
        patternLayout.onPause();
    }

    /**
     * Re-applies the controller's current active flag to itself. It reads lockScreenController
     * without a null check, so it relies on the controller being set when it runs.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            lockScreenController
                    .setActive(lockScreenController.isActive());
        }
    };

    /**
     * Only the explicit PASSCODE and PATTERN modes are styled; NONE returns without touching
     * either child.
     */
    private void styleTitle(VerifyMode mode) {
        View parent = null;
        if (VerifyMode.PASSCODE == mode) {
            parent = passcodeLayout;
        } else if (VerifyMode.PATTERN == mode) {
            parent = patternLayout;
        } else {
            return;
        }

        TextView title = (TextView) parent.findViewById(R.id.gt);
        Locale locale = getResources().getConfiguration().locale;

        // English text gets a fixed 13dip size and skips the width check.
        if (locale != null && Locale.ENGLISH.getLanguage().equals(locale.getLanguage())) {
            // Probably in English
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        } else {
            // Measures the title at its current text size with a fresh Paint; only the horizontal
            // extent of the bounds is used.
            Paint paint = new Paint();
            paint.setTextSize(title.getTextSize());

            Rect bound = new Rect();
            paint.getTextBounds(title.getText().toString(), 0,
                    title.getText().length(), bound);
            // The limit is two fifths of the smaller screen side minus twice 10dp. Example: with a
            // 1080px smaller side and 10dp = 30px, the limit is 432 - 60 = 372px, so a title 400px
            // wide counts as too long.
            boolean tooLong = bound.right - bound.left > AppLockHelper
                    .getScreenMinSize() * 2 / 5 - ViewUtils.dpToPx(getContext(), 10) * 2;
            // A too-long title is hidden and the alternative view takes its place; otherwise the
            // reverse.
            title.setVisibility(tooLong ? GONE : VISIBLE);
            parent.findViewById(R.id.l6).setVisibility(
                    tooLong ? VISIBLE : GONE);

            if (tooLong) {
                showHighlightOnce(parent);
            }
        }
    }

    private void showHighlightOnce(View parent) {
        // The count is kept in preferences, so it persists beyond this view instance.
        int showTime = AppLockPrefs.getInstance()
                .getShowForgotPasswordTimes();
        // Show at most twice
        if (showTime <= 1) {
            // Counts 0 and 1 pass the check. Starting from 0, the highlight is therefore scheduled
            // on two calls, and the stored count is bumped right after each scheduling.
            highlightView = parent.findViewById(R.id.lj);
            scheduleHighlight();
            AppLockPrefs.getInstance().setShowForgotPasswordTimes(showTime + 1);
        }
    }

    /**
     * Pops the highlight in by scaling from 0 to 1 over 200ms with deceleration. It then holds for
     * 3000ms and fades alpha from 1 to 0 over 500ms. Played in sequence this takes about 3.7
     * seconds, after which the end listener makes the view invisible.
     */
    private Runnable showHighlightTask = new Runnable() {
        @Override
        public void run() {
            // Stops any earlier run first, so two sets never animate the same view at once.
            cancelHighlightAnimation();

            highlightView.setVisibility(View.VISIBLE);
            // Scaling grows out of a point three quarters of the way across the view's width.
            highlightView.setPivotX(highlightView.getWidth() * 0.75f);
            highlightView.setScaleX(0f);
            highlightView.setScaleY(0f);

            PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("scaleX",
                    0f, 1f);
            PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleY",
                    0f, 1f);
            ObjectAnimator anim1 = ObjectAnimator.ofPropertyValuesHolder(
                    highlightView, p1, p2);
            anim1.setInterpolator(new DecelerateInterpolator());
            anim1.setDuration(200);

            ObjectAnimator anim2 = ObjectAnimator.ofFloat(highlightView,
                    "alpha", 1f, 0f);
            anim2.setDuration(500);
            anim2.setStartDelay(3000);

            animatorSet = new AnimatorSet();
            animatorSet.playSequentially(anim1, anim2);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (highlightView != null) {
                        highlightView.setVisibility(View.INVISIBLE);
                    }
                }
            });
            animatorSet.start();
        }
    };

    /**
     * Set by showHighlightOnce before the task is posted; the task uses it without a null check.
     */
    View highlightView;
    /**
     * The highlight set that is currently running; it is set to null once cancelled.
     */
    AnimatorSet animatorSet;

    private void scheduleHighlight() {
        // Runs 500ms later on this view's message queue; onPause removes it if it is still queued.
        postDelayed(showHighlightTask, 500);
    }

    /**
     * end() runs before removeAllListeners, so the end listener still fires and hides
     * highlightView before the set is dropped.
     */
    final void cancelHighlightAnimation() {
        removeCallbacks(showHighlightTask);
        if (animatorSet != null && animatorSet.isStarted()) {
            animatorSet.end();
            animatorSet.removeAllListeners();
            animatorSet = null;
        }
    }

}
