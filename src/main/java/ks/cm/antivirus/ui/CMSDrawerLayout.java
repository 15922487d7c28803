package ks.cm.antivirus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The side drawer of the scan screen.
 */
public class CMSDrawerLayout extends FrameLayout {

    public CMSDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
