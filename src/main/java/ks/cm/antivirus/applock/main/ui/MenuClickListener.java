/*
 * Click handler for the title bar buttons, dispatched by view id to back handling, search mode
 * changes, clearing the input or opening settings.
 */
package ks.cm.antivirus.applock.main.ui;

import android.view.KeyEvent;
import android.view.View;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.util.AppLockReporter;

class MenuClickListener implements View.OnClickListener {
    private final AppLockMainFragment host;
    
    MenuClickListener(AppLockMainFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.ay:
            // Goes through handleKeyUp() with a null event, so the bar's back button behaves like
            // the hardware Back key; the result is not used.
            if (host.handleKeyUp(KeyEvent.KEYCODE_BACK, null)) {}
            break;
        case R.id.hj:
            host.titleLayout
                .setMode( 1 );
            AppLockReporter.reportAppLock(1,
                    3,
                    1);
            break;
        case R.id.hf:
            // Mode 0 is also what handleKeyUp() sets to leave search.
            host.titleLayout
                .setMode(0);
            break;
        case R.id.hi:
            host.titleLayout.clearInput();
            break;
        case R.id.gt:
            AppLockReporter.reportAppLock(1,
                    184,
                    1);
            host.openSettings();
            break;
        }
    }
}
