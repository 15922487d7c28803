/*
 * Shows an animated guide for notification interception and, when the user confirms, walks them
 * through enabling the notification listener. onCreate binds the views and builds two one-shot
 * timer animators. onResume starts the first timer, which sets off a chain: a silent wait on the
 * tips view, the staggered guide-bar animations, the notification effect sliding in, a second
 * timer, and finally the second tip sliding in. The confirm click hands a ConfirmCallback to
 * CallbackExecutor; its isCanceled reads mCancelMonitorNotificationIntercept, which this click
 * clears and onResume sets again. onDestroy removes the timer listeners and nulls the views, so
 * every listener checks for null or isFinishing before touching them.
 */
package ks.cm.antivirus.notification.intercept.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alterel.launcher.ActivityLauncher;
import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.tutorial.PermissionTutorialWindow;
import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.common.ui.TypefacedTextView;
import ks.cm.antivirus.common.utils.ColorSpeed;
import ks.cm.antivirus.common.utils.ConfirmCallback;
import ks.cm.antivirus.common.utils.CallbackExecutor;
import ks.cm.antivirus.common.utils.GradualColorHelper;
import ks.cm.antivirus.common.utils.ProgressCallback;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.notification.NotificationHelper;
import ks.cm.antivirus.notification.intercept.InterceptFeatureHolder;
import ks.cm.antivirus.notification.intercept.config.NotiPrefs;
import ks.cm.antivirus.notification.intercept.flow.FlowActions;
import ks.cm.antivirus.notification.intercept.flow.FlowController;
import ks.cm.antivirus.notification.intercept.flow.FlowStarter;
import ks.cm.antivirus.notification.intercept.utils.NotificationInterceptUtils;
import ks.cm.antivirus.report.AntinotiEnableProcessEvent;
import ks.cm.antivirus.report.AntinotiRecommendEvent;
import ks.cm.antivirus.report.PermissionEnablingEvent;
import ks.cm.antivirus.view.ScanScreenView;

/**
 * Notification Intercept Guide Activity
 */
public class NotificationGuideActivity extends KsBaseActivity implements View.OnClickListener {
    /**
     * from tag id
     */
    public static final String FROM_TAG = "from";
    /**
     * package tag id
     */
    public static final String KEY_PKG_NAME = "key_pkg_name";
    /**
     * entry tag id
     */
    public static final String ENTRY_TAG = "entry";
    /**
     * main entry tag id
     */
    public static final int ENTRY_MAIN_ENTRY = 1;
    /**
     * start app entry id
     */
    public static final int ENTRY_START_APP_ENTRY = 2;
    /**
     * hide recommend notification entry
     */
    public static final int ENTRY_HIDE_RECOMMEND_NOTIFICATION_ENTRY = 3;
    /**
     * Animation duration
     */
    private static final long ANIMATION_DURATION = 1000;
    /**
     * Animation item duration
     */
    private static final long ANIMATION_ITEM_DURATION = 250;
    /**
     * The first animation item start offset
     */
    private static final long ANIMATION_START_OFFSET = 250;

    /**
     * A view to show guide bar1
     */
    private ImageView mGuideBarIV1;
    /**
     * A view to show guide bar2
     */
    private ImageView mGuideBarIV2;
    /**
     * A view to show guide bar3
     */
    private ImageView mGuideBarIV3;
    /**
     * A view to show guide bar4
     */
    private ImageView mGuideBarIV4;
    /**
     * A view to show guide bar5
     */
    private ImageView mGuideBarIV5;
    /**
     * Text view showing the guide tips
     */
    TypefacedTextView mNotificationTipsTV;
    /**
     * FrameLayout to show notification emulation
     */
    private FrameLayout mNotificationEffectLL;
    /**
     * Animation controller
     */
    ValueAnimator mTipsDelayTriggerAnimator;
    /**
     * Animation Executed or not flag
     */
    boolean mIsAnimationPlayed = false;
    /**
     * Timing Manager
     */
    private ValueAnimator mGuideDelayTriggerAnimator;
    /**
     * Cancel monitor notification intercept
     */
    boolean mCancelMonitorNotificationIntercept = false;
    /**
     * Confirm button
     */
    private TypefacedTextView mSetBtn;
    /**
     * Layout Parent
     */
    ScanScreenView mParentLayout;

    /**
     * Entry from which the guide page was opened
     */
    private int mEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view with
        // findViewById.
        setContentView(R.layout.c);
        initView();

        // At creation the prefetch broadcast is sent only when the listener is already enabled;
        // dealWithConfirmClick sends it on every confirm.
        if (FlowActions.isListenerEnabled()) {
            this.sendBroadcast(new Intent("intent_start_prefetch_setting"));
        }
        // Reports that the guide was opened. The from extra is read as a byte with default 0,
        // matching the byte that start(Context, int) stores; start(Context) stores none, so 0 is
        // reported.
        AntinotiEnableProcessEvent.report((byte) 1, (byte) 1, getIntent().getStringExtra(KEY_PKG_NAME),
                getIntent().getByteExtra(FROM_TAG, (byte) 0));
        // Prepare the delayed animation triggers
        mTipsDelayTriggerAnimator = new ValueAnimator();
        // A one-element, 1 ms animator used only as a timer: its onAnimationEnd fires after the
        // 500 ms start delay (2 × 250) plus 1 ms.
        mTipsDelayTriggerAnimator = ValueAnimator.ofInt(0).setDuration(1);
        mTipsDelayTriggerAnimator.setStartDelay(ANIMATION_START_OFFSET * 2);
        mTipsDelayTriggerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onDestroy nulls the text view, and the timer may end after the activity starts
                // finishing, so both cases stop here.
                if (null == mNotificationTipsTV || isFinishing()) {
                    return;
                }
                // Swaps in the second tip text, then slides it up from one own-height below while
                // it fades in.
                mNotificationTipsTV.setText(R.string.eg);
                mNotificationTipsTV.startAnimation(getGuideTipsTwoAnimation());
            }
        });

        // The first timer in the chain: 250 ms delay, started from onResume.
        mGuideDelayTriggerAnimator = ValueAnimator.ofInt(0).setDuration(1);
        mGuideDelayTriggerAnimator.setStartDelay(ANIMATION_START_OFFSET);
        mGuideDelayTriggerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (null == mNotificationTipsTV || isFinishing()) {
                    return;
                }
                mNotificationTipsTV.startAnimation(getGuideTipsOneAnimation());
                // Set only once the first tip animation has begun, so resuming earlier starts the
                // timer again, while later resumes do not replay the guide.
                mIsAnimationPlayed = true;
            }
        });
        // The conflict dialog appears at most once: the flag is marked only after the dialog is
        // shown. If interception is inactive, the flag stays unset and the check runs again on the
        // next creation.
        if (!GlobalPref.getInstance().isConflictAlertGuideLaunched()) {
            if (NotificationInterceptUtils.isInterceptActive()) {
                final CommonDialog dialog = new CommonDialog(NotificationGuideActivity.this);
                dialog.setMode(4);
                dialog.setTitle(R.string.a0e);
                dialog.setMessage(R.string.a0d);
                dialog.setPositiveButton(R.string.a0c,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, 1);
                dialog.show();
                GlobalPref.getInstance().markConflictAlertGuideLaunched();
            }
        }
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is missing, which matches none of the ENTRY constants.
            mEntry = getIntent().getIntExtra(ENTRY_TAG, 0);
        }
        // For the hide-recommend entry (3), this runs before the view lookup; it may finish the
        // activity, but the views below are still bound.
        if (mEntry == ENTRY_HIDE_RECOMMEND_NOTIFICATION_ENTRY && intent != null) {
            notificationRecommendAction(intent);
        }
        // Find Animation views
        mGuideBarIV1 = (ImageView) findViewById(R.id.aw);
        mGuideBarIV2 = (ImageView) findViewById(R.id.av);
        mGuideBarIV3 = (ImageView) findViewById(R.id.au);
        mGuideBarIV4 = (ImageView) findViewById(R.id.at);
        mGuideBarIV5 = (ImageView) findViewById(R.id.as);
        mNotificationTipsTV = (TypefacedTextView) findViewById(R.id.ao);
        // Kept invisible until the first tips animation ends, when it becomes visible together
        // with the bar animation.
        mNotificationTipsTV.setVisibility(View.INVISIBLE);
        mNotificationEffectLL = (FrameLayout) findViewById(R.id.ar);
        // Find bottom view
        mSetBtn = (TypefacedTextView) findViewById(R.id.ak);
        mParentLayout = (ScanScreenView) findViewById(R.id.ai);
        // Initial offset of 0 horizontally and 26 dp vertically; initBgColorGradual then replaces
        // it through its progress callback.
        mParentLayout.setOffset(0.0f, ViewUtils.dpToPx(getContext(), 26.0f));
        initBgColorGradual();
        // Click Event
        findViewById(R.id.am).setOnClickListener(this);
        findViewById(R.id.ak).setOnClickListener(this);
    }

    /**
     * Invoking animation subroutine
     */
    final void startGuideBarGroupAnimation() {
        // Staggered offsets of 0, 250, 500 and 750 ms, each lasting 250 ms, send bars 5, 4, 3 and
        // 2 off in turn. Only bar 3 carries the effect layout, so the effect appears when bar 3
        // ends, 750 ms in.
        startGuideBarAnimation(mGuideBarIV5, 0, null);
        startGuideBarAnimation(mGuideBarIV4, ANIMATION_ITEM_DURATION, null);
        startGuideBarAnimation(mGuideBarIV3, ANIMATION_ITEM_DURATION * 2,
                mNotificationEffectLL);
        startGuideBarAnimation(mGuideBarIV2, ANIMATION_ITEM_DURATION * 3, null);
        if (null != mGuideBarIV1) {
            // ANIMATION_DURATION is passed as the start offset, so bar 1 fades from 1000 to 2000
            // ms, after the four moving bars are done.
            mGuideBarIV1.startAnimation(getMainAlphaAnimation(ANIMATION_DURATION,
                    mGuideBarIV1));
        }
    }

    /**
     * Start animation
     */
    private void startGuideBarAnimation(ImageView view, long startOffset, FrameLayout showView) {
        if (null != view) {
            view.startAnimation(getMainAnimationSet(startOffset, view, showView));
        }
    }

    /**
     * A fade from opaque to transparent over 1000 ms after the given offset. It sets the view to
     * GONE at the end so the view no longer takes space in the layout.
     */
    private Animation getMainAlphaAnimation(long startOffset, final View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        alphaAnimation.setStartOffset(startOffset);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        return alphaAnimation;
    }

    /**
     * Get the AnimationSet
     */
    private AnimationSet getMainAnimationSet(long startOffset, final View view, final FrameLayout showView) {
        // Type 1 is Animation.RELATIVE_TO_SELF, so the bar moves up by its own height while the
        // paired alpha fades it out.
        TranslateAnimation translateAnimation2 = new TranslateAnimation(1, 0f,
                1, 0f, 1, 0f, 1, -1f);
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation2);
        animationSet.addAnimation(alphaAnimation2);
        // Setting the duration on the set applies the same 250 ms to both children.
        animationSet.setDuration(ANIMATION_ITEM_DURATION);
        animationSet.setStartOffset(startOffset);
        // fillAfter holds the moved-up, transparent end state until the listener sets GONE.
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // While finishing, nothing is hidden or revealed, so no new animation starts on a
                // closing screen.
                if (!isFinishing()) {
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }

                    if (null != showView) {
                        showView.setVisibility(View.VISIBLE);
                        // This 1000 ms reveal is what starts the tips timer when it ends.
                        showView.startAnimation((getNotificationEffectAnimation(ANIMATION_DURATION)));
                    }
                }
            }
        });

        return animationSet;
    }

    /**
     * 通知简出现动画
     */
    final Animation getNotificationEffectAnimation(long startOffset) {
        // Slides up from one own-height below into place while fading in. The startOffset
        // parameter is used as the duration, not as a delay.
        TranslateAnimation translateAnimation = new TranslateAnimation(1, 0f,
                1, 0f, 1, 1f, 1, 0f);
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.0f, 1.0f);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation2);
        animationSet.setDuration(startOffset);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The field is null after onDestroy; otherwise this starts the 500 ms timer that
                // leads to the second tip.
                if (null != mTipsDelayTriggerAnimator && !isFinishing()) {
                    mTipsDelayTriggerAnimator.start();
                }
            }
        });
        return animationSet;
    }

    /**
     * Empty delay animation after which the guide bar animation starts
     */
    final Animation getGuideTipsOneAnimation() {
        // The set has no child animations, so nothing moves; it only waits 1000 ms on the tips
        // view. Timeline after resume: timer ends near 251 ms, bars start near 1251 ms, bar 3 ends
        // near 2001 ms, the effect ends near 3001 ms, the second timer ends near 3502 ms, and the
        // second tip finishes near 4502 ms.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(ANIMATION_DURATION);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (null == mNotificationTipsTV || isFinishing()) {
                    return;
                }

                // The bars start and the first tip becomes visible at the same moment.
                startGuideBarGroupAnimation();
                mNotificationTipsTV.setVisibility(View.VISIBLE);
            }
        });
        return animationSet;
    }

    final Animation getGuideTipsTwoAnimation() {
        // Same slide-up and fade-in as the notification effect, but with no listener, because it
        // is the last step of the chain.
        TranslateAnimation translateAnimation = new TranslateAnimation(1, 0f,
                1, 0f, 1, 1f, 1, 0f);
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.0f, 1.0f);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation2);
        animationSet.setDuration(ANIMATION_DURATION);
        return animationSet;
    }

    /**
     * Start new Activity entry
     */
    public static void start(Context context) {
        // No from or entry extras are added, so from reads back as 0 and mEntry stays 0.
        Intent it = new Intent(context, NotificationGuideActivity.class);
        ActivityLauncher.startActivitySafely(context, it);
    }

    /**
     * Start new activity entry
     */
    public static void start(Context context, int from) {
        Intent it = new Intent(context, NotificationGuideActivity.class);
        // Stored as a byte because it is read back with getByteExtra
        it.putExtra(FROM_TAG, (byte) from);
        ActivityLauncher.startActivitySafely(context, it);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming sets the cancel flag that the confirm callback's isCanceled reports. A wait
        // started by the confirm click therefore ends once the user returns here.
        mCancelMonitorNotificationIntercept = true;
        // Prevents the guide from replaying when the user comes back from the settings screen.
        if (!mIsAnimationPlayed) {
            mGuideDelayTriggerAnimator.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearAnimation();
    }

    private void clearAnimation() {
        // Removing the listeners stops pending timer callbacks; the nulled fields are what the
        // null checks in the other listeners and the color callback test for.
        mTipsDelayTriggerAnimator.removeAllListeners();
        mTipsDelayTriggerAnimator = null;
        mGuideDelayTriggerAnimator.removeAllListeners();
        mGuideDelayTriggerAnimator = null;
        mNotificationTipsTV.clearAnimation();
        mGuideBarIV1.clearAnimation();
        mGuideBarIV2.clearAnimation();
        mGuideBarIV3.clearAnimation();
        mGuideBarIV4.clearAnimation();
        mGuideBarIV5.clearAnimation();
        mNotificationEffectLL.clearAnimation();
        mNotificationTipsTV = null;
        mGuideBarIV1 = null;
        mGuideBarIV2 = null;
        mGuideBarIV3 = null;
        mGuideBarIV4 = null;
        mGuideBarIV5 = null;
        mNotificationEffectLL = null;
        mSetBtn = null;
        mParentLayout = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close control finishes without reporting; the confirm control reports action 2
            // first, then handles the flow.
            case R.id.am: {
                finish();
                break;
            }
            case R.id.ak: {
                AntinotiEnableProcessEvent.report((byte) 1,
                        (byte) 2, getIntent().getStringExtra(KEY_PKG_NAME),
                        getIntent().getByteExtra(FROM_TAG, (byte)0));
                dealWithConfirmClick();
                break;
            }
        }
    }

    private void dealWithConfirmClick() {
        // Unlike onCreate, this broadcast is sent on every confirm, whatever the listener state.
        this.sendBroadcast(new Intent("intent_start_prefetch_setting"));
        // The flag is cleared after the first broadcast and before the callback is queued, so
        // isCanceled stays false while the user is away from this screen.
        mCancelMonitorNotificationIntercept = false;

        // Set before branching, so it is recorded whether or not the listener is already enabled.
        NotiPrefs.getInstance().setFirstTime(true);

        // Without the listener, the page stays open and waits through the callback; with it, the
        // page just closes.
        if (!FlowActions.isListenerEnabled()) {
            CallbackExecutor.execute(new ConfirmCallback() {
                @Override
                public void onResult(boolean confirm) {
                    if(confirm){
                        String pgkName = getIntent().getStringExtra(KEY_PKG_NAME);
                        byte from = getIntent().getByteExtra(FROM_TAG, (byte)0);
                        AntinotiEnableProcessEvent.report((byte) 2,
                                (byte) 2, pgkName, from);

                        // The last argument is 1 when the tutorial window's auto-dismiss delay
                        // equals 5000 ms, and 2 otherwise.
                        PermissionEnablingEvent.report(
                                2,
                                (byte) 2,
                                PermissionTutorialWindow.getAutoDismissDelay() == 5000L ?
                                    (byte) 1 :
                                    (byte) 2);

                        // Once the result is handled, isCanceled reports true. The steps after it
                        // enable the feature, run the flow, hide the tutorial window, seed the day
                        // count, and close the page.
                        mCancelMonitorNotificationIntercept = true;
                        InterceptFeatureHolder.getFeature().onListenerEnabled(NotificationGuideActivity.this, from);
                        FlowController.getInstance().runFlow();
                        PermissionTutorialWindow.getInstance().hide();
                        // A total day count of 0 marks the first day, and only then is the count
                        // updated.
                        if (NotiPrefs.getInstance().getTotalDateDays() == 0) {
                            //update the total date if it is zero for the first day
                            NotiPrefs.getInstance().updateTotalDateCount(false);
                        }
                        finishSelf();
                    }
                }

                @Override
                public boolean isCanceled() {
                    return mCancelMonitorNotificationIntercept;
                }

                @Override
                public boolean isSatisfied() {
                    // Both conditions are required: the intercept-applied preference and an
                    // enabled listener.
                    return NotiPrefs.getInstance().isInterceptApplied() && FlowActions.isListenerEnabled();
                }

                @Override
                public void onFinish() {
                }
            });
        } else {
            finishSelf();
        }
        // Checked after the branch with its own method, so it does not depend on the branch above;
        // FlowStarter.startFlow runs on both paths.
        if (FlowActions.isListenerDisabled()) {
            String pkgname = getIntent().getStringExtra(KEY_PKG_NAME);
            byte from = getIntent().getByteExtra(FROM_TAG, (byte)0);
            AntinotiEnableProcessEvent.report((byte) 2, (byte) 1, pkgname, from);
        }
        FlowStarter.startFlow();
    }

    final void finishSelf() {
        // Guards against a second finish and transition, for example after
        // notificationRecommendAction has already finished the page.
        if (!isFinishing()) {
            finish();
            overridePendingTransition(R.anim.z,android.R.anim.fade_out);
        }
    }

    //////////////////////////////////// Animation PART//////////////////////////////////
    private void initBgColorGradual() {
        GradualColorHelper helper = new GradualColorHelper(this.getContext(), 1);
        helper.setSpeed(ColorSpeed.Fast);
        // The callback delivers dx and dy as the new offset of the parent layout.
        helper.setCallback(new ProgressCallback() {
            @Override
            public void onProgress(final int dx, final int dy) {
                // Applies the offset on the UI thread whatever thread calls onProgress. It checks
                // for null because the layout field is cleared on destroy.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mParentLayout != null) {
                            mParentLayout.setOffset(dx, dy);
                        }
                    }

                });
            }
        });
        helper.setStep(1);
        helper.start();
    }

    private void notificationRecommendAction(Intent intent) {
        String pgkName = intent.getStringExtra(KEY_PKG_NAME);
        // A missing package is reported as an empty string, never null.
        AntinotiRecommendEvent.report((byte) 1, (byte)2, pgkName == null ? "" : pgkName);
        NotificationHelper.getInstance().cancelNotification(511);
        boolean hasListener = FlowActions.isListenerEnabled();
        boolean isInterceptApplied = NotiPrefs.getInstance().isInterceptApplied();
        // When the listener is enabled and interception is already applied, the guide is skipped:
        // the page closes and the policy settings open instead.
        if (hasListener && isInterceptApplied) {
            finishSelf();
            FlowActions.openPolicySettings();
        }
    }
}
