/*
 * Closes the about menu on any touch that reaches its root view and consumes the touch, returning
 * true even when no menu is showing.
 */
package ks.cm.antivirus.main;

import android.view.MotionEvent;
import android.view.View;

class AboutMenuTouchListener implements View.OnTouchListener {
    final AboutSoftwareActivity activity;

    AboutMenuTouchListener(AboutSoftwareActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (activity.mAboutMenuPop != null && activity.mAboutMenuPop.isShowing()) {
            activity.mAboutMenuPop.dismiss();
        }

        return true;
    }
}
