/*
 * Preview page frame with a left button, a right button and a progress bar that is sized to match
 * the right button. onMeasure gives the bar the right button's size, and setProgress shows
 * progress by scaling the bar horizontally. The other setters change button text, enabled state
 * and visibility.
 */
package ks.cm.antivirus.applock.theme.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ThemePreviewPageView extends FrameLayout {
    public ThemePreviewPageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bar gets exactly the right button's measured size, so this must follow
        // super.onMeasure, which measures the button.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        progressBar.measure(
                MeasureSpec.makeMeasureSpec(rightButton.getMeasuredWidth(),
                        MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(rightButton.getMeasuredHeight(),
                        MeasureSpec.EXACTLY));
    }

    private void setButtonEnabled(boolean enabled) {
        leftButton.setEnabled(enabled);
        rightButton.setEnabled(enabled);
    }

    private TextView leftButton;
    private View singleButtonView;
    private TextView rightButton;
    private View progressBar;

    public void setSingleButton(boolean isSingleVisible) {
        leftButton.setVisibility(isSingleVisible ? GONE : VISIBLE);
        singleButtonView.setVisibility(isSingleVisible ? GONE : VISIBLE);
    }

    public void setLeftButtonText(int id) {
        leftButton.setText(id);
    }

    public void setLeftButtonEnabled(boolean enabled) {
        leftButton.setEnabled(enabled);
    }

    public void setRightButtonText(int id) {
        rightButton.setText(id);
    }

    public void setRightButtonEnabled(boolean enabled) {
        rightButton.setEnabled(enabled);
    }

    public void setProgress(float progress) {
        // Does nothing unless the bar is visible. It then switches to the single-button layout if
        // the left button still shows, clamps the value to 0–100 and maps it to a 0–1 scale. For
        // example, 40 gives 0.4, 150 gives 1 and -5 gives 0.
        if (progressBar.getVisibility() == VISIBLE) {
            if (leftButton.getVisibility() == VISIBLE) {
                setSingleButton(true);
            }
            progress = Math.max(0, Math.min(100, progress));
            progress /= 100;
            progressBar.setScaleX(progress);
        }
    }
}
