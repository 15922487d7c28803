/*
 * A title bar for a photo grid that switches between a browse mode and an edit mode.
 * setEditModeEnabled moves visibility, text, clickability and background between the title
 * container and the right button. setTitleText shows the hint only in edit mode. Every setter uses
 * the child view fields, so they must be bound before any setter is called.
 */
package ks.cm.antivirus.applock.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmsecurity.notimanager.R;

public class PhotoTitleLayout extends RelativeLayout {

    private TextView titleView, rightButton;
    private View selectionBar;
    private View titleContainer;
    private View editButton, moreButton, deleteButton;

    private TextView counterText;
    private View hintView;

    /**
     * editMode records the last setEditModeEnabled call so that setTitleText knows whether to
     * touch the hint; moreHidden keeps the more button hidden when browse mode returns.
     */
    private boolean moreHidden = false, editMode = false;

    public PhotoTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    public void setTitleText(String title) {
        titleView.setText(title);
        if (editMode) {
            // In edit mode an empty or null title hides the hint, keeping its space (INVISIBLE),
            // while any other text shows it.
            hintView.setVisibility(TextUtils.isEmpty(title) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void setEditModeEnabled(boolean editModeEnabled) {
        this.editMode = editModeEnabled;
        // Both modes leave the right button's left padding equal to this value, so repeated
        // toggles keep the same base. Example with 20: browse mode gives rightButton (20,0,10,0)
        // and titleView (10,0,20,0); edit mode gives 20 on both sides of each.
        int paddingOffset = rightButton.getPaddingLeft();
        if (!editModeEnabled) {
            counterText.setVisibility(View.GONE);
            selectionBar.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);

            editButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(moreHidden ? View.GONE : View.VISIBLE);
            titleView.setText(R.string.kv);
            rightButton.setText(R.string.a1x);

            // Only one of the title container and the right button is clickable and carries the bg
            // background at a time, and the two swap between modes.
            titleContainer.setClickable(true);
            titleContainer.setBackgroundResource(R.drawable.bg);
            rightButton.setClickable(false);
            rightButton.setBackgroundDrawable(null);

            hintView.setVisibility(View.INVISIBLE);

            rightButton.setPadding(paddingOffset, 0, paddingOffset / 2, 0);
            titleView.setPadding(paddingOffset / 2, 0, paddingOffset, 0);
        } else {
            counterText.setVisibility(View.VISIBLE);
            selectionBar.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);

            editButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);

            rightButton.setText(R.string.a2k);

            titleContainer.setClickable(false);
            titleContainer.setBackgroundDrawable(null);
            rightButton.setClickable(true);
            rightButton.setBackgroundResource(R.drawable.bg);

            hintView.setVisibility(View.VISIBLE);

            rightButton.setPadding(paddingOffset, 0, paddingOffset, 0);
            titleView.setPadding(paddingOffset, 0, paddingOffset, 0);
        }
    }

    public void setEditButtonVisible(boolean visible) {
        editButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDeleteButtonEnabled(boolean enabled) {
        // A disabled delete button is dimmed to 0.3 alpha, and an enabled one returns to 1.0.
        animateProperty(deleteButton, enabled ? 1.0f : 0.3f, "alpha");
        deleteButton.setEnabled(enabled);
    }

    private void animateProperty(View v, float value, String property) {
        if (v != null) {
            ObjectAnimator a = ObjectAnimator.ofFloat(v, property, value);
            // A zero duration applies the value at once through the animator; a null view is
            // skipped.
            a.setDuration(0);
            a.start();
        }
    }

}
