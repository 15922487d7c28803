/*
 * Handles keys on the about menu. A menu key press (82 with action 0, ACTION_DOWN) dismisses a
 * showing menu unless the previous press came within 200 ms, so presses at 1000 and 1150 ms close
 * it only once, and the key is consumed. A back key press also dismisses but is not consumed.
 */
package ks.cm.antivirus.main;

import android.view.KeyEvent;
import android.view.View;

class AboutMenuKeyListener implements View.OnKeyListener {
    final AboutSoftwareActivity activity;
    private long lastMenuKeyTime = 0L;

    AboutMenuKeyListener(AboutSoftwareActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        long cur = System.currentTimeMillis();
        boolean retValue = false;
        if (keyCode == 82 && event.getAction() == 0) {
            if ((this.lastMenuKeyTime == 0L || cur - this.lastMenuKeyTime > 200L)
                    && this.activity.mAboutMenuPop.isShowing()) {
                this.activity.mAboutMenuPop.dismiss();
            }

            this.lastMenuKeyTime = cur;
            retValue = true;
        } else if (keyCode == 4 && event.getAction() == 0
                && this.activity.mAboutMenuPop.isShowing()) {
            this.activity.mAboutMenuPop.dismiss();
        }

        return retValue;
    }
}
