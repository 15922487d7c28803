/*
 * Shows a result screen with a badge, a title, a summary and a row of up to five locked-app items,
 * and a header that starts off-screen below a top band one quarter of the screen high.
 * onFinishInflate collapses these pieces, and onLayout measures their heights and keeps them at
 * their start offsets until animationFinished is set. setLockedApps builds the rows and records
 * the icon views. playEnterAnimation builds one sequential AnimatorSet that reveals the pieces in
 * turn, then slides the header up while the content scrolls into the top band; skipAnimation jumps
 * to the same end state. The apps must be set before playEnterAnimation, because only icon views
 * recorded by then are animated.
 */
package ks.cm.antivirus.applock.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.applock.util.AppEntry;
import ks.cm.antivirus.applock.util.AppLockEntries;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.DrawableCache;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.view.ScanScreenView;
import android.animation.AnimatorListenerAdapter;

public class RecommendedResultView extends ScanScreenView {
    private View headerView;

    View contentView;

    View badgeView, titleView, summaryView;

    LinearLayout appListLayout;

    private ListView appListView;

    /**
     * Heights in pixels: topAreaHeight and bottomAreaHeight split screenHeight by topRatio and are
     * fixed in onFinishInflate, while summaryHeight and appListHeight are read again on every
     * layout pass.
     */
    private int topAreaHeight, screenHeight, bottomAreaHeight, summaryHeight, appListHeight;

    private float topRatio;

    /**
     * Vertical translation that centres contentView on the screen, recomputed in each onLayout;
     * the slide-up moves the content from here to centerOffset - scrollRange.
     */
    int centerOffset;

    AnimatorSet enterAnimator;

    /**
     * animationFinished stops onLayout from resetting the start offsets once the enter animation
     * has ended or been skipped; pendingStart marks a built set that should start on the next
     * draw.
     */
    boolean animationFinished = false, pendingStart = false;

    private boolean hasExperienceCard = true;

    /**
     * Inner views of the app rows, filled by populateLockedApps; playEnterAnimation gives each one
     * its own pop-in animator.
     */
    private List<View> appItemViews = new ArrayList<View>();

    /**
     * Shared by every instance: no placeholder while loading, and icons are cached in memory only,
     * never on disk.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnLoading((Drawable) null)
            .cacheInMemory(true).cacheOnDisk(false).displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();

    /**
     * Fallback start that playEnterAnimation posts; draw and skipAnimation remove it so the set is
     * not started twice.
     */
    private Runnable startAnimationTask = new DelayedStartTask(this);

    public RecommendedResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        topRatio = 0.25f;
        headerView = findViewById(R.id.gk);
        contentView = findViewById(R.id.bq);
        badgeView = findViewById(R.id.gg);
        titleView = findViewById(R.id.gh);
        summaryView = findViewById(R.id.gi);
        // On screens whose smaller side is at most 320, the summary is cut to one line.
        if (AppLockHelper.getScreenMinSize() <= 320) {
            ((TextView) summaryView).setMaxLines(1);
        }
        appListLayout = (LinearLayout) findViewById(R.id.gj);
        appListView = (ListView) findViewById(R.id.gn);
        screenHeight = ViewUtils.getScreenHeight(getContext());
        // Example: on a 1920 px screen topAreaHeight is 480 and bottomAreaHeight is 1440; the
        // header's top margin places it just below that band.
        topAreaHeight = (int) (screenHeight * topRatio);
        bottomAreaHeight = screenHeight - topAreaHeight;
        ((RelativeLayout.LayoutParams) headerView.getLayoutParams()).topMargin = topAreaHeight;
        // Collapsed start state: the badge is scaled to nothing, and the title and summary are
        // squeezed to zero width until TitleShowListener and SummaryShowListener restore the width
        // when their animators start.
        badgeView.setScaleX(0);
        badgeView.setScaleY(0);
        titleView.setScaleX(0);
        summaryView.setScaleX(0);
        // The header starts one full bottom-area height lower, which is exactly where the slide-up
        // animator begins.
        headerView.setTranslationY(bottomAreaHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Example: a screen of 1920, content of 600 and a dimension of 120 give centerOffset (1920
        // - 600 - 120) / 2 = 600.
        centerOffset = (screenHeight - contentView.getHeight() - getResources()
                .getDimensionPixelOffset(R.dimen.e0)) / 2;
        summaryHeight = summaryView.getHeight();
        appListHeight = appListLayout.getHeight();
        // Until the enter animation ends, each layout pass applies the start offsets again from
        // fresh heights: the summary is pushed below the list by half its height plus 23 dp, and
        // the list is pushed down by its own height.
        if (!animationFinished) {
            contentView.setTranslationY(centerOffset);
            summaryView.setTranslationY(summaryHeight / 2 + appListHeight
                    + ViewUtils.dpToPx(getContext(), 23.0f));
            appListLayout.setTranslationY(appListHeight);
        }
        // centerLimit is the top offset that centres title plus summary in the top band, and
        // scrollRange is how far the content must rise from centerOffset for the title top to land
        // there. Example: band 480, title 60 and summary 100 give centerLimit 160; with
        // centerOffset 600 and title top 40, scrollRange is 480.
        int centerLimit = (topAreaHeight - titleView.getHeight() - summaryView.getHeight()) / 2;
        scrollRange = centerOffset + titleView.getTop() - centerLimit;
        // The list height is only recomputed when the bounds changed and the experience card is
        // shown.
        if (changed && hasExperienceCard) {
            updateListHeight();
        }
    }

    /**
     * Sizes the list to fit its rows, capped by the space under the top band. The cap is the
     * bottom area minus twice the padding and minus the height of the R.id.fu view. The rows take
     * 46 dp for every entry in lockedApps plus 2 dp. Example at 3 px per dp with three apps: 3 ×
     * 138 + 6 = 420 px. With no apps set, only the 2 dp remains.
     */
    private void updateListHeight() {
        int padding = getResources().getDimensionPixelOffset(R.dimen.e7);
        int buttonOffset = findViewById(R.id.fu).getHeight();
        View divider = null;
        int dividerHeight = divider != null ? divider.getHeight() : 0;
        int itemHeight = ViewUtils.dpToPx(getContext(), 46.0f);
        int maxHeight = bottomAreaHeight - padding * 2 - dividerHeight - buttonOffset;
        int actualHeight = (lockedApps != null ? lockedApps.size() * itemHeight : 0) + ViewUtils.dpToPx(
                getContext(), 2.0f);
        maxHeight = Math.min(maxHeight, actualHeight);
        ViewGroup.LayoutParams layoutParams = appListView.getLayoutParams();
        layoutParams.height = maxHeight;
        appListView.setLayoutParams(layoutParams);
    }

    /**
     * Each call replaces enterAnimator. The order is: the badge pop together with the title fade,
     * then the summary and list sliding to rest, then one 180 ms pop per item icon, then the
     * header slide-up.
     */
    public void playEnterAnimation() {
        enterAnimator = new AnimatorSet();
        ArrayList<Animator> sequence = new ArrayList<Animator>();
        ValueAnimator popRight = ValueAnimator.ofFloat(0F, 1F).setDuration(300);
        popRight.setInterpolator(new OvershootInterpolator());
        popRight.addUpdateListener(new BadgePopUpdater(this));

        ObjectAnimator showAlphaText = ObjectAnimator.ofFloat(titleView, "alpha", 0F, 1F);
        showAlphaText.setDuration(300);
        showAlphaText.addListener(new TitleShowListener(this));
        AnimatorSet group1 = new AnimatorSet();
        group1.playTogether(popRight, showAlphaText);
        sequence.add(group1);

        ObjectAnimator size = ObjectAnimator.ofFloat(summaryView, "translationY", 0F);
        size.setDuration(300);
        size.addListener(new SummaryShowListener(this));
        ObjectAnimator listAnim = ObjectAnimator.ofFloat(appListLayout, "translationY", 0F);
        listAnim.setDuration(300);
        AnimatorSet group2 = new AnimatorSet();
        group2.playTogether(size, listAnim);
        sequence.add(group2);

        // Icons are zeroed here so each one stays hidden until its own pop; rows added after this
        // call are not animated.
        for (View iconView : appItemViews) {
            iconView.setScaleX(0);
            iconView.setScaleY(0);
            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(iconView,
                    PropertyValuesHolder.ofFloat("scaleX", 0, 1F),
                    PropertyValuesHolder.ofFloat("scaleY", 0, 1F));
            anim.setInterpolator(new OvershootInterpolator(3F));
            anim.setDuration(180);
            sequence.add(anim);
        }

        // Final step, delayed a further 600 ms: the header rises from bottomAreaHeight to 0 while
        // SlideUpUpdater fades the badge and the list and scrolls the content by scrollRange.
        final ObjectAnimator slideUpButton = ObjectAnimator.ofFloat(headerView, "translationY",
                bottomAreaHeight, 0F);
        slideUpButton.setDuration(300);
        slideUpButton.setStartDelay(600);
        slideUpButton.addListener(new SlideUpEndListener(this, slideUpButton));
        slideUpButton.addUpdateListener(new SlideUpUpdater(this));
        sequence.add(slideUpButton);

        enterAnimator.playSequentially(sequence);
        enterAnimator.setStartDelay(500);
        enterAnimator.addListener(new EnterEndListener(this));
        // The set starts on whichever comes first, the next draw (which sees pendingStart) or this
        // 1500 ms fallback; both paths check isStarted, so it runs once, after its own 500 ms
        // start delay.
        postDelayed(startAnimationTask, 1500);
        pendingStart = true;
    }

    /**
     * Jumps straight to the end state that the SummaryShowListener and SlideUpEndListener listeners would
     * leave, and cancels any pending start.
     */
    public void skipAnimation() {
        removeCallbacks(startAnimationTask);
        if (enterAnimator != null) {
            // The set is started before end() so that its end logic runs: each animator jumps to
            // its final value, and EnterEndListener marks the view finished and forwards the end
            // to animationListener.
            if (!enterAnimator.isStarted()) {
                enterAnimator.start();
            }
            enterAnimator.end();
        }
        // The end state is then written directly, matching what SlideUpEndListener and
        // SummaryShowListener leave, so it also holds when no set was ever built.
        badgeView.setAlpha(0F);
        appListLayout.setAlpha(0F);
        summaryView.setTranslationY(0F);
        contentView.setTranslationY(centerOffset - scrollRange);
        animationFinished = true;
        titleView.setScaleX(1F);
        summaryView.setScaleX(1F);
        pendingStart = false;
    }

    int scrollRange = 0;

    Animator.AnimatorListener animationListener;

    public void setAnimationListener(Animator.AnimatorListener listener) {
        animationListener = listener;
    }

    /** Recommended Apps Related **/
    private List<String> lockedApps;

    /**
     * Stores the list and builds its rows at once; if the layout is not inflated yet, no rows are
     * built. Rows are appended to whatever the layout already holds.
     */
    public void setLockedApps(List<String> apps) {
        lockedApps = apps;
        populateLockedApps();
    }

    private void populateLockedApps() {
        if (appListLayout == null || lockedApps == null) {
            return;
        }
        // Resolves the current home-screen app so that its package gets a fixed label instead of
        // an icon.
        ResolveInfo ri = AppLockHelper.getHomeResolveInfo(MobileDubaApplication.getInstance());
        // Only the first five packages get a row. Special packages, virtual targets and the home
        // app get a text row from layout y; any other package gets an icon row from layout x.
        for (int i = 0; i < lockedApps.size() && i < 5; i++) {
            String pkg = lockedApps.get(i);
            View itemView;
            if (AppLockEntries.isSpecialPackage(pkg)) {
                itemView = LayoutInflater.from(MobileDubaApplication.getInstance()).inflate(
                        R.layout.y, appListLayout, false);
                appListLayout.addView(itemView);
                ((TextView) itemView.findViewById(R.id.d0))
                        .setText(AppLockEntries.getTitleResId(pkg));
            } else if (AppLockEntries.isVirtualTarget(pkg)) {
                itemView = LayoutInflater.from(MobileDubaApplication.getInstance()).inflate(
                        R.layout.y, appListLayout, false);
                appListLayout.addView(itemView);
                ((TextView) itemView.findViewById(R.id.d0)).setText(AppLockEntries
                        .getVirtualTitleResId(pkg));
            } else if (ri != null && ri.activityInfo.packageName.equals(pkg)) {
                itemView = LayoutInflater.from(MobileDubaApplication.getInstance()).inflate(
                        R.layout.y, appListLayout, false);
                appListLayout.addView(itemView);
                ((TextView) itemView.findViewById(R.id.d0)).setText(R.string.a6m);
            } else {
                AppEntry entry = AppEntry.parse(pkg);
                itemView = LayoutInflater.from(MobileDubaApplication.getInstance()).inflate(
                        R.layout.x, appListLayout, false);
                appListLayout.addView(itemView);
                Drawable icon = DrawableCache.getInstance().get(pkg);
                ImageView iconIv = (ImageView) itemView.findViewById(R.id.d0);
                if (icon != null) {
                    // A cached icon is copied through its constant state, so this ImageView gets
                    // its own Drawable instance. On a cache miss the icon is loaded by component,
                    // and when parse returns null the row gets no icon.
                    iconIv.setImageDrawable(icon.getConstantState().newDrawable());
                } else if (entry != null) {
                    loadAppIcon(new ComponentName(entry.packageName, entry.className), iconIv);
                }
            }
            // The d1 child of every row, whether text or icon, is kept for the pop-in animation.
            appItemViews.add(itemView.findViewById(R.id.d1));
        }
    }

    private void loadAppIcon(ComponentName com, ImageView iconView) {
        if (com == null || iconView == null) {
            return;
        }
        String comName = com.getPackageName() + "-" + com.getClassName();
        String imageUrl = "activity_icon://" + comName;
        ImageLoader.getInstance().displayImage(imageUrl, iconView, displayOptions, null);
    }

    public void reset() {

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The first draw after playEnterAnimation starts the set and cancels the delayed fallback.
        if (pendingStart) {
            removeCallbacks(startAnimationTask);
            if (enterAnimator != null && !enterAnimator.isStarted()) {
                enterAnimator.start();
            }
            pendingStart = false;
        }
    }

    public void setHasExperienceCard(boolean hasExperienceCard) {
        this.hasExperienceCard = hasExperienceCard;
    }

    /**
     * Shows the custom lock-screen background, when there is one, behind the result.
     */
    public void setBackgroundImages(android.graphics.Bitmap background, android.graphics.Bitmap mask) {
        if (background != null) {
            setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable(getResources(), background));
        }
    }

    /**
     * Posted fallback start; it does the same work as the pending-start branch in draw.
     */
    static class DelayedStartTask implements Runnable {
    	final RecommendedResultView	owner;

    	DelayedStartTask(RecommendedResultView owner) {
    		this.owner = owner;
    	}

    	@Override
    	public void run() {
    		if (owner.enterAnimator != null && !owner.enterAnimator.isStarted()) {
    			owner.enterAnimator.start();
    		}
    		owner.pendingStart = false;
    	}
    }

    /**
     * Drives the badge scale from the 0 to 1 value; the overshoot interpolator makes it briefly
     * exceed 1 before settling.
     */
    static class BadgePopUpdater implements ValueAnimator.AnimatorUpdateListener {
    	final RecommendedResultView	owner;

    	BadgePopUpdater(RecommendedResultView owner) {
    		this.owner = owner;
    	}

    	@Override
    	public void onAnimationUpdate(ValueAnimator animation) {
    		float scale = (Float) animation.getAnimatedValue();
    		owner.badgeView.setScaleX(scale);
    		owner.badgeView.setScaleY(scale);
    	}
    }

    /**
     * The title width was zeroed in onFinishInflate; it is restored when the fade starts, so the
     * alpha animation is what reveals the title.
     */
    static class TitleShowListener extends AnimatorListenerAdapter {
    	final RecommendedResultView	owner;

    	TitleShowListener(RecommendedResultView owner) {
    		this.owner = owner;
    	}

    	@Override
    	public void onAnimationStart(Animator animation) {
    		owner.titleView.setScaleX(1F);
    	}
    }

    /**
     * Restores the summary width when its slide starts, and pins its translation to 0 at the end.
     */
    static class SummaryShowListener extends AnimatorListenerAdapter {
    	final RecommendedResultView	owner;

    	SummaryShowListener(RecommendedResultView owner) {
    		this.owner = owner;
    	}

    	@Override
    	public void onAnimationStart(Animator animation) {
    		owner.summaryView.setScaleX(1F);
    	}

    	@Override
    	public void onAnimationEnd(Animator animation) {
    		owner.summaryView.setTranslationY(0F);
    	}
    }

    /**
     * Writes the exact end state of the slide-up (badge and list invisible, content at
     * centerOffset - scrollRange), then drops this animator's listeners so they cannot fire again.
     */
    static class SlideUpEndListener extends AnimatorListenerAdapter {
    	final RecommendedResultView	owner;
    	final ObjectAnimator	animator;

    	SlideUpEndListener(RecommendedResultView owner, ObjectAnimator animator) {
    		this.owner = owner;
    		this.animator = animator;
    	}

    	@Override
    	public void onAnimationEnd(Animator animation) {
    		owner.badgeView.setAlpha(0F);
    		owner.appListLayout.setAlpha(0F);
    		owner.contentView.setTranslationY(owner.centerOffset - owner.scrollRange);
    		animator.removeAllListeners();
    	}
    }

    /**
     * The fraction f runs from 0 to 1: alpha is 1 - f, and the content moves from centerOffset to
     * centerOffset - scrollRange. Example: with centerOffset 600 and scrollRange 480, f of 0.5
     * gives alpha 0.5 and translation 360.
     */
    static class SlideUpUpdater implements ValueAnimator.AnimatorUpdateListener {
    	final RecommendedResultView	owner;

    	SlideUpUpdater(RecommendedResultView owner) {
    		this.owner = owner;
    	}

    	@Override
    	public void onAnimationUpdate(ValueAnimator animation) {
    		float alpha = 1F - animation.getAnimatedFraction();
    		owner.badgeView.setAlpha(alpha);
    		owner.appListLayout.setAlpha(alpha);
    		float offset = owner.centerOffset - animation.getAnimatedFraction() * owner.scrollRange;
    		owner.contentView.setTranslationY(offset);
    	}
    }

    /**
     * Sets animationFinished so later layouts keep the end positions, clears enterAnimator so draw
     * and skipAnimation no longer start it, then notifies the external listener.
     */
    static class EnterEndListener extends AnimatorListenerAdapter {
    	final RecommendedResultView	owner;

    	EnterEndListener(RecommendedResultView owner) {
    		this.owner = owner;
    	}

    	@Override
    	public void onAnimationEnd(Animator animation) {
    		owner.animationFinished = true;
    		owner.enterAnimator.removeAllListeners();
    		owner.enterAnimator = null;
    		if (owner.animationListener != null) {
    			owner.animationListener.onAnimationEnd(animation);
    		}
    	}
    }
}
