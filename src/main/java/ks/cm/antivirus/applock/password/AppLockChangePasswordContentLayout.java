/*
 * Pads this RelativeLayout by the system-window insets itself when setFitSystemWindowsSelf(true)
 * is set and the view fits system windows; otherwise the framework default applies. The self
 * branch returns false, which leaves the insets unconsumed for other views.
 */
package ks.cm.antivirus.applock.password;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AppLockChangePasswordContentLayout extends RelativeLayout {    
    private boolean fitSystemWindowsSelf = false;

    public AppLockChangePasswordContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFitSystemWindowsSelf(boolean enableSelfHandling) {
        fitSystemWindowsSelf = enableSelfHandling;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        boolean ret = false;

        if (fitSystemWindowsSelf && getFitsSystemWindows()) {
            setPadding(getPaddingLeft() + insets.left, getPaddingTop()
                    + insets.top, getPaddingRight() + insets.right,
                    getPaddingBottom() + insets.bottom);
            // Turning fitting off after the first pass stops later passes from adding the insets
            // to the padding again.
            setFitsSystemWindows(false);
        } else {
            ret = super.fitSystemWindows(insets);
        }

        return ret;
    }
}
