/*
 * On the first menu draw after a resume, stretches every item in the R.id.g4 container to the
 * container's measured width, then clears the flag so later draws skip this. Returns true so
 * drawing goes on.
 */
package ks.cm.antivirus.main;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.cmsecurity.notimanager.R;

class AboutMenuPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final AboutSoftwareActivity activity;

    AboutMenuPreDrawListener(AboutSoftwareActivity activity) {
        this.activity = activity;
    }

    public boolean onPreDraw() {
        if (this.activity.mbNeedResetWidth) {
            ViewGroup menu = (ViewGroup) activity.mAboutMenuPop.getContentView().findViewById(R.id.g4);
            int count = menu.getChildCount();

            for (int i = 0; i < count; ++i) {
                menu.getChildAt(i).getLayoutParams().width = menu.getMeasuredWidth();
            }

            activity.mbNeedResetWidth = false;
        }

        return true;
    }
}
