/*
 * Drives the lock screen's bottom bar: a content area with an action text and counter, a tip
 * bubble whose text and margins follow a PanelMode, and a drop-down options list inflated on
 * demand into a container. bindViews must run first; it looks up the views and sets ready, which
 * setMode checks. setFeatures must precede showOptions, because inflateOptions reads the
 * FeatureFlags for each row before adjustWidth sizes the list from the measured rows. The stored
 * mode is shared by setMode, the option rows and toggleOptions, and is cleared whenever the list
 * is hidden or removed.
 */
package ks.cm.antivirus.applock.lockscreen.core;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.alterel.security.util.DimenUtils;
import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.main.MobileDubaApplication;

public class LockOptionsPanel {
    private View root;
    private View contentView;
    ViewGroup container;
    private View layoutRoot;
    private View optionsView;
    private TextView actionView;
    private TextView countView;
    private TextView tipView;
    private boolean ready;
    private boolean contentShown;
    private boolean tipShown;
    private View.OnClickListener clickListener;
    private ActionListener listener;
    private PanelMode mode;
    /**
     * These are the rows adjustWidth measures; tf and th count as text rows and tp as the button
     * row when it chooses the width.
     */
    private static final int[] optionIds = new int[]{R.id.tf, R.id.th, R.id.tm, R.id.tp};

    public LockOptionsPanel(View root, View.OnClickListener clickListener) {
        this.root = root;
        this.clickListener = clickListener;
    }

    public void bindViews() {
        ready = true;
        container = (ViewGroup) root.findViewById(R.id.jy);
        contentView = root.findViewById(R.id.jk);
        contentView.setOnClickListener(clickListener);

        // Stops the parent from intercepting touches that start in the container; returning false
        // leaves the touch to the container's normal handling.
        container.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                container.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        tipView = (TextView) root.findViewById(R.id.jv);
        actionView = (TextView) root.findViewById(R.id.jm);
        countView = (TextView) root.findViewById(R.id.jn);
    }

    public void refresh() {
        updateVisibility();
    }

    /**
     * Only stored; it takes effect on the next refresh.
     */
    public void setContentVisible(boolean capable) {
        contentShown = capable;
    }

    private FeatureFlags features;

    public void setFeatures(FeatureFlags features) {
        this.features = features;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike setContentVisible, this re-applies visibility at once.
     */
    public void setTipEnabled(boolean show) {
        tipShown = show;
        refresh();
    }

    public void setBackgroundTheme(boolean isNewTheme) {
        final View bg = root.findViewById(R.id.jl);
        if (isNewTheme) {
            bg.setBackgroundDrawable(MobileDubaApplication.getInstance().getResources().getDrawable(R.drawable.ar));
        } else {
            bg.setBackgroundDrawable(MobileDubaApplication.getInstance().getResources().getDrawable(R.drawable.aq));
        }
    }

    /**
     * Inflates the list on first use and rebuilds its rows on every call, so flag or mode changes
     * show on the next call.
     */
    public void showOptions() {
        inflateOptions();
        if (optionsView.getVisibility() == View.GONE)
            optionsView.setVisibility(View.VISIBLE);
    }

    public boolean hideOptions() {
        boolean hidden = false;
        // mode is cleared even when the list was not visible; returns true only if this call
        // actually hid the list.
        mode = null;
        if (optionsView != null && optionsView.getVisibility() == View.VISIBLE) {
            optionsView.setVisibility(View.GONE);
            hidden = true;
        }
        return hidden;
    }

    public void toggleOptions() {
        // Decided before toggling. Hiding clears mode, so the forgot-password pref below is turned
        // off only when the list is being shown while mode is FORGOT_PASSWORD.
        boolean origVisible = optionsView != null && optionsView.getVisibility() == View.VISIBLE;
        if (origVisible) {
            hideOptions();
        } else {
            showOptions();
        }

        if (null != listener) {
            if (mode==PanelMode.FORGOT_PASSWORD){
                AppLockPrefs.getInstance().setShouldShowPasswordHintOnLockScreen(false);
            }
            listener.onAction();
        }
    }

    /**
     * Detaches the inflated list, so the next showOptions inflates a fresh one.
     */
    public void removeOptions() {
        mode = null;
        if (optionsView != null) {
            container.removeView(optionsView);
            optionsView = null;
        }
    }

    /**
     * mode must not be null, because a switch on a null enum throws NullPointerException. If
     * bindViews has not run, it returns without storing mode.
     */
    public void setMode(PanelMode mode) {
        if (!ready)
            return;
        switch (mode) {
            case FORGOT_PASSWORD:
                tipView.setText(R.string.h_);
                LayoutParams forgotParam = (LayoutParams) tipView.getLayoutParams();
                // Forgot-password and fingerprint tips clear the right margin; the new-theme tip
                // sets it to 45dp.
                forgotParam.setMargins(forgotParam.leftMargin, forgotParam.topMargin, 0, forgotParam.bottomMargin);
                tipView.setLayoutParams(forgotParam);
                break;
            case FINGERPRINT:
                tipView.setText(R.string.h6);
                LayoutParams fingerprintParam = (LayoutParams) tipView.getLayoutParams();
                fingerprintParam.setMargins(fingerprintParam.leftMargin, fingerprintParam.topMargin, 0, fingerprintParam.bottomMargin);
                tipView.setLayoutParams(fingerprintParam);
                break;
            case NEW_THEME:
                tipView.setText(R.string.li);
                LayoutParams newThemeParam = (LayoutParams) tipView.getLayoutParams();
                newThemeParam.setMargins(newThemeParam.leftMargin, newThemeParam.topMargin, DimenUtils.dpToPx(45), newThemeParam.bottomMargin);
                tipView.setLayoutParams(newThemeParam);
                break;
            default:
                break;
        }
        this.mode = mode;

        tipView.setBackgroundDrawable(MobileDubaApplication.getInstance().getResources().getDrawable(R.drawable.fa));
        // The tip copies the content view's current visibility, so it stays hidden while the
        // content area is gone.
        tipView.setVisibility(root.findViewById(R.id.jk).getVisibility());
        tipView.setOnClickListener(clickListener);
        // Set by hideTip, so the show animation plays only when the tip returns after being
        // hidden.
        if (pendingAnimation) {
            pendingAnimation = false;
            Animation showTipAnimation = AnimationUtils.loadAnimation(MobileDubaApplication.getInstance(), R.anim.a_);
            tipView.setAnimation(showTipAnimation);
        }
    }

    boolean pendingAnimation;

    /**
     * Acts only on a visible tip. Clearing its text and background and arming pendingAnimation
     * lets setMode bring it back with an animation.
     */
    public void hideTip() {
        if (tipView.getVisibility() == View.VISIBLE) {
            pendingAnimation = true;
            tipView.setText(null);
            tipView.setBackgroundDrawable(null);
            tipView.setVisibility(View.GONE);
        }
    }

    private void updateVisibility() {
        if (contentShown) {
            contentView.setVisibility(View.VISIBLE);
            if (tipShown) {
                actionView.setVisibility(View.VISIBLE);
                // The new-theme tip shows at most three times: with a stored count of 2, the count
                // becomes 3 here, the hint flag is turned off, and later calls fail the count
                // check and take the else branch.
                if (AppLockPrefs.getInstance().isNewThemeLockScreenHintShown() && AppLockPrefs.getInstance().getNewThemeLockScreenHintShowTime() < 3) {
                    AppLockPrefs.getInstance().setNewThemeLockScreenHintShowTime(AppLockPrefs.getInstance().getNewThemeLockScreenHintShowTime() + 1);
                    if (AppLockPrefs.getInstance().getNewThemeLockScreenHintShowTime() >= 3) {
                        AppLockPrefs.getInstance().setNewThemeLockScreenHintShow(false);
                    }
                    setMode(PanelMode.NEW_THEME);
                    countView.setVisibility(android.view.View.INVISIBLE);
                } else {
                    countView.setVisibility(android.view.View.INVISIBLE);
                    countView.setText("" + 0);
                }
                actionView.setText(R.string.kz);
                actionView.setOnClickListener(clickListener);
                // Runs after the text is set, because it measures that text.
                hideHintIfLong();
            } else {
                actionView.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
            }
        } else {
            actionView.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
        }
    }

    private void adjustWidth() {
        LayoutParams rootParams = (LayoutParams) layoutRoot.getLayoutParams();
        // Clears the right-align rule while rows are measured and sets it again once the width is
        // applied.
        rootParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        int max = 0;
        int maxButton = 0;
        int maxText = 0;
        int screenMaxWidth = ViewUtils.getScreenWidth(MobileDubaApplication.getInstance());
        int screenMaxHeight = ViewUtils.getScreenHeight(MobileDubaApplication.getInstance());
        for (int id : optionIds) {
            View v = root.findViewById(id);
            // Each row is measured against at most the screen size; max keeps the widest of all
            // four rows.
            v.measure(MeasureSpec.makeMeasureSpec(screenMaxWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(screenMaxHeight, MeasureSpec.AT_MOST));
            final int widthMeasureSpec = v.getMeasuredWidth();
            if (widthMeasureSpec > max)
                max = widthMeasureSpec;

            if (id == R.id.tf || id == R.id.th) {
                if (maxText < widthMeasureSpec) {
                    maxText = widthMeasureSpec;
                }
            } else if (id == R.id.tp) {
                if (maxButton < widthMeasureSpec) {
                    maxButton = widthMeasureSpec;
                }
            }
        }

        LinearLayout.LayoutParams optionParams = (LinearLayout.LayoutParams) optionsView.getLayoutParams();
        int suggestWidth = 0;
        // Example with 18dp = 54px: maxText 300 and maxButton 200 gives 300 > 254, so the width is
        // 354. With maxButton 260 it falls back to max + 45dp.
        if (maxText > maxButton + ViewUtils.dpToPx(MobileDubaApplication.getInstance(), 18)) {
            suggestWidth = maxText + ViewUtils.dpToPx(MobileDubaApplication.getInstance(), 18);
        } else {
            suggestWidth = max + ViewUtils.dpToPx(MobileDubaApplication.getInstance(), 45);
        }

        // The width is capped at the screen width less twice the bi dimension.
        int limit = screenMaxWidth - (int) MobileDubaApplication.getInstance().getResources().getDimension(R.dimen.bi) * 2;
        optionParams.width = suggestWidth > limit ? limit : suggestWidth;
        optionsView.setLayoutParams(optionParams);
        rootParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutRoot.setLayoutParams(rootParams);

        View v3 = optionsView.findViewById(R.id.tm);
        LayoutParams p3 = (LayoutParams) v3.getLayoutParams();
        // Row tm is set to 45dp high after the width pass.
        p3.height = ViewUtils.dpToPx(MobileDubaApplication.getInstance(), 45);
        v3.setLayoutParams(p3);
    }

    private void inflateOptions() {
        if (optionsView == null) {
            // View.inflate with a parent attaches the layout to container and returns container,
            // so te is found inside it. This happens only once until removeOptions.
            optionsView = View.inflate(root.getContext(), R.layout.co, container).findViewById(R.id.te);
            layoutRoot = root.findViewById(R.id.tr);
        }

        TextView titleView = (TextView) root.findViewById(R.id.ti);
        View item = root.findViewById(R.id.th);
        {
            item.setOnClickListener(clickListener);
            // Row th shows its notice view tj only while mode is FORGOT_PASSWORD.
            if (features.showFirst) {
                item.setVisibility(View.VISIBLE);
                View notificationView = optionsView.findViewById(R.id.tj);
                if (mode == PanelMode.FORGOT_PASSWORD)
                    notificationView.setVisibility(View.VISIBLE);
                else
                    notificationView.setVisibility(View.GONE);
            } else {
                item.setVisibility(View.GONE);
                optionsView.findViewById(R.id.tj).setVisibility(View.GONE);
            }
        }

        {
            item = root.findViewById(R.id.tm);
            item.setOnClickListener(clickListener);
            if (features.showSecond) {
                item.setVisibility(View.VISIBLE);
                optionsView.findViewById(R.id.tk).setVisibility(View.VISIBLE);
                View notificationView = optionsView.findViewById(R.id.tn);
                // tm's notice tn shows only in FINGERPRINT mode; tk follows the row.
                if (PanelMode.FINGERPRINT == mode)
                    notificationView.setVisibility(View.VISIBLE);
                else
                    notificationView.setVisibility(View.GONE);
            } else {
                item.setVisibility(View.GONE);
                optionsView.findViewById(R.id.tk).setVisibility(View.GONE);
                View notificationView = optionsView.findViewById(R.id.tn);
                notificationView.setVisibility(View.GONE);
            }
        }

        {
            item = root.findViewById(R.id.tf);   
            item.setOnClickListener(clickListener);
            // tf and its companion tg follow hasFirstOption.
            if (features.hasFirstOption) {
                item.setVisibility(View.VISIBLE);
                optionsView.findViewById(R.id.tg).setVisibility(View.VISIBLE);
            } else {
                item.setVisibility(View.GONE);
                optionsView.findViewById(R.id.tg).setVisibility(View.GONE);
            }
        }
        updateFingerprintRow();

        titleView.setText(R.string.i8);
        ((TextView) root.findViewById(R.id.tf)).setText(R.string.i7);
        ((TextView) root.findViewById(R.id.tm)).setText(2131296594);
        // Runs after all visibility and text changes, so the measured widths match the final row
        // contents.
        adjustWidth();

    }

    boolean fingerprintEnabled;

    private void updateFingerprintRow() {
        final View disguiseView = root.findViewById(R.id.tp);
        if (features.showThird) {
            TextView fingerprintView = (TextView) root.findViewById(R.id.tq);
            // Stored for later reads. hasPasscode picks which pref drives the tr toggle: random
            // keypad when a passcode exists, invisible pattern path otherwise.
            fingerprintEnabled = AppLockPrefs.getInstance().hasPasscode();
            boolean enabled = fingerprintEnabled ? AppLockPrefs.getInstance().getUseRandomKeypad() : AppLockPrefs.getInstance().isInvisiblePatternPath();
            if (fingerprintEnabled) {  
                fingerprintView.setText(R.string.j9);
            } else {
                fingerprintView.setText(R.string.hq);
            }
            // tr's enabled state and label follow the chosen pref.
            setOptionEnabled(R.id.tr, enabled);
            disguiseView.setOnClickListener(clickListener);
            disguiseView.setVisibility(View.VISIBLE);
        } else {
            disguiseView.setVisibility(View.GONE);
        }

    }

    private void hideHintIfLong() {
        Paint paint = new Paint();
        paint.setTextSize(actionView.getTextSize());
        Rect bounds = new Rect();
        // Example: text 200px wide, 91dp as 273px and a 1080px screen give 473/1080 ≈ 0.44, under
        // 0.51, so the text stays visible. Text 400px wide gives about 0.62 and is hidden.
        paint.getTextBounds(actionView.getText().toString(), 0, actionView.getText().length(), bounds);
        // Hide the action text when it is empty or takes too much of the screen width
        if (!((float) (bounds.right - bounds.left + DimenUtils.dpToPx(91)) / DimenUtils.getScreenWidth() < 0.51f) || TextUtils.isEmpty(actionView.getText()))
            actionView.setVisibility(View.GONE);
    }

    public void setOptionEnabled(int id, boolean enabled) {
        TextView item = (TextView) root.findViewById(id);
        item.setEnabled(enabled);
        // The label switches between a2f and a2d along with the enabled state.
        if (enabled) {
            item.setText(R.string.a2f);
        } else {
            item.setText(R.string.a2d);
        }
    }

    public void setFingerprintEnabled(boolean fingerprintEnabled) {
        this.fingerprintEnabled = fingerprintEnabled;
    }
}
