/*
 * A layout that plays a looping finishing animation. An indicator fades, squashes and travels
 * along a keyframed path to a ring, while the ring pulses and a third view swings. finishLoading
 * builds four infinitely repeating 2670 ms animators and starts them after an optional 500 ms
 * post, and stopAnimations cancels both the post and the animators. Each repeat of the move
 * animator marks a completed cycle and posts an end check. That check stops everything and
 * notifies the listener only once allowFinish has also been called. Mode 0 shows a check view and
 * no texts; other modes show message and progress texts, and mode 2 plays the animators reversed.
 */
package ks.cm.antivirus.vault.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.scan.path.PathSegment;

public class VaultLoadingLayout extends RelativeLayout {
    View  indicatorView; // 移动的图标
    View ringView; // 目标线圈
    View rotatingView; // 旋转的图标
    ObjectAnimator pulseAnimator;
    ObjectAnimator moveAnimator;
    ObjectAnimator ringAnimator;
    ObjectAnimator rotateAnimator;
    LoadingEndListener loadingEndListener;
    /**
     * Cleared when a finish run begins and set again by allowFinish; the end check needs it
     * together with cycleCompleted.
     */
    boolean finishAllowed = true;
    /**
     * Set on each repeat of the move animator, so at least one full pass has played before the end
     * check can succeed.
     */
    boolean cycleCompleted = false;
    /**
     * In mode 0 finishLoading starts nothing; in mode 2 every animator plays backwards.
     */
    int mode = 0;
    private View checkView;
    private TextView progressText;
    private TextView messageText;
    /**
     * Denominator in the progress text; until setMax is called it is 0.
     */
    private int max;
    /**
     * Bound to the constructing thread's looper; end checks are posted here so they run after the
     * animator's repeat callback returns.
     */
    private Handler handler = new Handler();
    /**
     * Kept so stopAnimations can remove the posted start before it runs.
     */
    private Runnable pendingStart;

    public VaultLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        indicatorView = findViewById(R.id.ca);
        ringView = findViewById(R.id.cc);
        rotatingView = findViewById(R.id.abq);
        checkView = findViewById(R.id.cb);
        checkView.setRotationY(180);
        progressText = (TextView) findViewById(R.id.abo);
        messageText = (TextView) findViewById(R.id.u1);
    }

    public void finishLoading(boolean delayed) {
        // Cancels any earlier run first, so only one set of animators exists at a time, even when
        // mode 0 then returns.
        stopAnimations();
        if (mode == 0) {
            return;
        }
        finishAllowed = false;
        cycleCompleted = false;
        // Matches the first alpha and scale keyframes, so the indicator stays hidden during the up
        // to 500 ms wait.
        indicatorView.setAlpha(0f);
        indicatorView.setScaleX(0.75f);
        indicatorView.setScaleY(0.75f);
        pendingStart = new Runnable() {
            @Override
            public void run() {
                boolean rtl = mode == 2;
                int transX = ViewUtils.dpToPx(getContext(), 40);
                // Scaling about the bottom edge makes the squash and stretch keyframes grow and
                // shrink from the base.
                indicatorView.setPivotY(indicatorView.getHeight());
                // Matches the first path keyframe, which starts 40 dp to the left of the rest
                // position.
                indicatorView.setTranslationX(-transX);
                // 淡入淡出
                PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofKeyframe("alpha", Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.20973782f, 1.0f), Keyframe.ofFloat(0.56179774f, 1.0f), Keyframe.ofFloat(0.7490637f, 0.0f), Keyframe.ofFloat(1f, 0.0f));
                // X 轴放大缩小
                PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofKeyframe("scaleX", Keyframe.ofFloat(0f, 0.75f), Keyframe.ofFloat(0.20973782f, 1f), Keyframe.ofFloat(1f, 1f));
                // Y 轴放大缩小，带弹性
                PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofKeyframe("scaleY", Keyframe.ofFloat(0f, 0.75f), Keyframe.ofFloat(0.20973782f, 1f), Keyframe.ofFloat(0.43707865f, 1f), Keyframe.ofFloat(0.47453183f, 0.85f), Keyframe.ofFloat(0.52434456f, 1.6f), Keyframe.ofFloat(0.63670415f, 0.85f));

                // 图标动画
                pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(indicatorView, alphaHolder, scaleXHolder, scaleYHolder);
                // All four animators share this period and repeat forever, so their keyframes stay
                // aligned. For example, 0.7490637 × 2670 = 2000 ms, where the indicator has faded
                // out and the path reaches the ring.
                pulseAnimator.setDuration(2670);
                pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);

                int[] indicatorLoc = new int[2];
                indicatorView.getLocationOnScreen(indicatorLoc);
                int[] ringLoc = new int[2];
                ringView.getLocationOnScreen(ringLoc);
                int indicatorCenterX = indicatorLoc[0] + indicatorView.getWidth() / 2;
                int indicatorCenterY = indicatorLoc[1] + indicatorView.getHeight() / 2;
                int ringCenterX = ringLoc[0] + ringView.getWidth() / 2;
                int ringCenterY = ringLoc[1] + ringView.getHeight() / 2;

                // The indicator's measured screen position already includes the -transX shift, so
                // transX is subtracted again. With ring center 300, measured indicator center 100
                // and transX 60, deltaX is 140 and the rest position 160 plus 140 lands on 300.
                int deltaX = ringCenterX - indicatorCenterX - transX;
                int deltaY = ringCenterY - indicatorCenterY;

                // From 1267 ms to 2000 ms MovingLocEvaluator moves the indicator from the rest
                // point to (deltaX, deltaY), shaped by seg4's type and its first control point
                // (0.8·deltaX, 6·deltaY). The last keyframe then holds it there.
                PathSegment seg1 = PathSegment.lineTo(-transX, 0);
                PathSegment seg2 = PathSegment.moveTo(0, 0);
                PathSegment seg3 = PathSegment.moveTo(0, 0);
                PathSegment seg4 = PathSegment.cubicTo(deltaX * 0.8f, deltaY * 6f, 0, 0, deltaX, deltaY);
                PathSegment seg5 = PathSegment.lineTo(deltaX, deltaY);

                // 运动轨迹
                Keyframe kf0 = Keyframe.ofObject(0, seg1);
                Keyframe kf1 = Keyframe.ofObject(0.20973782f, seg2);
                Keyframe kf2 = Keyframe.ofObject(0.47453183f, seg3);
                Keyframe kf3 = Keyframe.ofObject(0.7490637f, seg4);
                Keyframe kf4 = Keyframe.ofObject(1f, seg5);

                // The animator resolves "movingLoc" to setMovingLoc on this layout, so each
                // frame's segment becomes the indicator's translation.
                PropertyValuesHolder positionHolder = PropertyValuesHolder.ofKeyframe("movingLoc", kf0, kf1, kf2, kf3, kf4);
                positionHolder.setEvaluator(new MovingLocEvaluator(VaultLoadingLayout.this));
                // 运动轨迹动画
                moveAnimator = ObjectAnimator.ofPropertyValuesHolder(VaultLoadingLayout.this, positionHolder);
                moveAnimator.setDuration(2670);
                moveAnimator.setRepeatCount(ValueAnimator.INFINITE);
                // An infinite animator never ends on its own, so each repeat counts as a finished
                // cycle.
                moveAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        cycleCompleted = true;
                        scheduleEndCheck();
                    }
                });

                // 让父 view 取消 clip children，以便图标不被上层裁剪
                unclipParents(seg3, seg4);

                // 线圈放大缩小动画
                scaleXHolder = PropertyValuesHolder.ofKeyframe("scaleX", Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(0.7116105f, 1f), Keyframe.ofFloat(0.7367041f, 1.04f), Keyframe.ofFloat(0.7741573f, 1f), Keyframe.ofFloat(1f, 1f));
                scaleYHolder = PropertyValuesHolder.ofKeyframe("scaleY", Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(0.7116105f, 1f), Keyframe.ofFloat(0.7367041f, 1.04f), Keyframe.ofFloat(0.7741573f, 1f), Keyframe.ofFloat(1f, 1f));
                ringAnimator = ObjectAnimator.ofPropertyValuesHolder(ringView, scaleXHolder, scaleYHolder);
                ringAnimator.setDuration(2670);
                ringAnimator.setRepeatCount(ValueAnimator.INFINITE);

                // The swing pivots about a fixed point near the view's center rather than its
                // exact center.
                rotatingView.setPivotX(rotatingView.getWidth() * 0.454545f);
                rotatingView.setPivotY(rotatingView.getHeight() * 0.4566f);
                // 旋转动画
                PropertyValuesHolder rotationHolder = PropertyValuesHolder.ofKeyframe("rotation", Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.7988764f, 0f), Keyframe.ofFloat(0.87378275f, 70f), Keyframe.ofFloat(0.94868916f, 0f), Keyframe.ofFloat(1f, 0f));
                rotateAnimator = ObjectAnimator.ofPropertyValuesHolder(rotatingView, rotationHolder);
                rotateAnimator.setDuration(2670);
                rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);

                if (rtl) {
                    pulseAnimator.reverse();
                    moveAnimator.reverse();
                    ringAnimator.reverse();
                    rotateAnimator.reverse();
                } else {
                    pulseAnimator.start();
                    moveAnimator.start();
                    ringAnimator.start();
                    rotateAnimator.start();
                }
            }
        };
        // Posted on the indicator so that removeCallbacks on the same view in stopAnimations can
        // cancel it.
        indicatorView.postDelayed(pendingStart, delayed ? 500 : 0);
    }

    public void stopAnimations() {
        if (pendingStart != null) {
            indicatorView.removeCallbacks(pendingStart);
            pendingStart = null;
        }
        // The four animators are created and started together, so checking moveAnimator covers all
        // of them. Its listener is removed first, so no callback from this run reaches the end
        // check.
        if (moveAnimator != null && moveAnimator.isStarted()) {
            moveAnimator.removeAllListeners();
            pulseAnimator.cancel();
            moveAnimator.cancel();
            ringAnimator.cancel();
            rotateAnimator.cancel();
            pulseAnimator = null;
            moveAnimator = null;
            ringAnimator = null;
            rotateAnimator = null;
        }
    }

    public void setMessage(String message) {
        if (messageText != null) {
            messageText.setText(message);
        }
    }

    public void setMessage(CharSequence message) {
        if (messageText != null) {
            messageText.setText(message);
        }
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        // Formats progress and max into a string resource and renders it as HTML.
        progressText.setText(Html.fromHtml(getResources().getString(R.string.a_h, progress, max)));
    }

    public void setMode(int mode) {
        // Setting the current mode again does nothing.
        if (mode == this.mode) {
            return;
        }

        // The indicator's layout params are cast to LinearLayout's, so its parent must be a
        // LinearLayout.
        this.mode = mode;
        if (mode == 0) {
            messageText.setVisibility(GONE);
            progressText.setVisibility(GONE);

            checkView.setVisibility(VISIBLE);
            ((LinearLayout.LayoutParams)indicatorView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
        } else {
            messageText.setVisibility(VISIBLE);
            progressText.setVisibility(VISIBLE);

            checkView.setVisibility(GONE);
            ((LinearLayout.LayoutParams)indicatorView.getLayoutParams()).gravity = Gravity.BOTTOM;
        }
    }

    public void setOnLoadingEndListener(LoadingEndListener loadingEndListener) {
        this.loadingEndListener = loadingEndListener;
    }

    public void allowFinish() {
        finishAllowed = true;
    }

    public void scheduleEndCheck() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // All three must hold; otherwise the animation keeps looping and the next repeat
                // checks again.
                if (finishAllowed && cycleCompleted && loadingEndListener != null) {
                    stopAnimations();
                    loadingEndListener.onLoadingEnd();
                }
            }
        });

    }

    public void setMovingLoc(PathSegment movingLoc) {
        // Only the segment's end point is used; the animator supplies a new segment each frame.
        indicatorView.setTranslationX(movingLoc.endX);
        indicatorView.setTranslationY(movingLoc.endY);
    }

    // 求二次贝塞尔曲线在 y 方向上的极值
    private float computeCurveParam(PathSegment seg3, PathSegment seg4) {
        // Works on absolute values and returns B(t) at t = (y1 - ym) / (y1 - 2ym + y2), where the
        // curve's derivative is zero, or 0 when the curve is a straight line. From unclipParents,
        // y1 is 0 and ym is 6·|deltaY|, so t is 6/11 and the result is about 3.27·|deltaY|.
        float y1 = Math.abs(seg3.endY);
        float ym = Math.abs(seg4.control1Y);
        float y2 = Math.abs(seg4.endY);
        float a = y1 - ym;
        float c = y2 - 2 * ym + y1;
        if (c != 0) {
            float t = a / c;
            float t2 = t * t;
            float it = 1 - t;
            float it2 =  it * it;
            return t2 * y2 + (y1 * it2 + ym * (it * 2 * t));
        }
        return 0f;
    }

    /**
     * Turns off child clipping on each ancestor in turn, adding each parent's top to the running
     * offset. It stops at the first level whose offset reaches the curve's peak. For example, with
     * a peak of 32, indicator top 10 and parent top 30, the first two ancestors are unclipped,
     * because 10 < 32 and then 40 ≥ 32.
     */
    final void unclipParents(PathSegment seg3, PathSegment seg4) {
        float y = computeCurveParam(seg3, seg4);
        ViewParent parent = indicatorView.getParent();
        int top = indicatorView.getTop();
        while (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipChildren(false);
            if (top >= y) {
                break;
            }
            top = ((View) parent).getTop() + top;
            parent = parent.getParent();
        }
    }
}
