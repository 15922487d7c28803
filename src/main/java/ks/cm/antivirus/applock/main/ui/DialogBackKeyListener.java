package ks.cm.antivirus.applock.main.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    private final AppLockMainFragment host;
    
    DialogBackKeyListener(AppLockMainFragment host) {
        this.host = host;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back on the tip dialog calls finish() on getActivity() at key-up. Returning true stops the
        // dialog's own cancel handling.
        if ((KeyEvent.KEYCODE_BACK == keyCode) && (event
                .getAction() == KeyEvent.ACTION_UP)) {
            host.getActivity().finish();
            return true;
        }
        return false;

    }

}
