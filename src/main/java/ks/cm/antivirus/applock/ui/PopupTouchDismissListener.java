/*
 * Touch listener that closes the showing question popup on any touch on its content and consumes
 * every touch event.
 */
package ks.cm.antivirus.applock.ui;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchDismissListener implements View.OnTouchListener {
    final SafeQuestionSetupView owner;
    
    PopupTouchDismissListener(SafeQuestionSetupView owner) {
        this.owner = owner;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (owner.popupWindow != null && owner.popupWindow.isShowing()) {
            owner.popupWindow.dismiss();
        }
        return true;
    }
}
