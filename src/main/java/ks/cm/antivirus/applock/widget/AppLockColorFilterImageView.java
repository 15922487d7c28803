/*
 * ImageView that swaps its color filter with the pressed state. While neither the pressed nor the
 * normal filter is set, setPressed leaves any existing filter alone. Otherwise it applies the
 * filter for the new state, and a null filter clears it.
 */
package ks.cm.antivirus.applock.widget;

import android.content.Context;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AppLockColorFilterImageView extends ImageView {
    private PorterDuffColorFilter pressedFilter = null;
    private PorterDuffColorFilter normalFilter = null;

    public AppLockColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppLockColorFilterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (this.normalFilter != null || this.pressedFilter != null) {
            if (pressed)
                setColorFilter(this.pressedFilter);
            else
                setColorFilter(this.normalFilter);
        }
    }
}
