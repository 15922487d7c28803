/*
 * Key listener on the dropdown's content that closes the question popup on a Menu or Back key
 * press.
 */
package ks.cm.antivirus.applock.ui;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyListener implements View.OnKeyListener {
    final SafeQuestionSetupView owner;

    // Time stamp of last menu key pressed, in msec
    private long lastMenuPressTime;
    
    PopupKeyListener(SafeQuestionSetupView owner){
        this.owner = owner;
        lastMenuPressTime = 0;
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean ret = false;

        long cTime = System.currentTimeMillis();
        // Menu is always consumed. The timestamp moves on every press, so with presses at 1000 and
        // 1150 ms the second one is within 200 ms and leaves the popup as it is.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Menu presses repeated within 200 msec do not dismiss the popup
            if (lastMenuPressTime == 0 || cTime - lastMenuPressTime > 200) {
                if (owner.popupWindow.isShowing()) {
                    owner.popupWindow.dismiss();
                }
            }
            lastMenuPressTime = cTime;
            ret = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (owner.popupWindow.isShowing()) {
                owner.popupWindow.dismiss();
            }
        }

        return ret;
    }    
}
