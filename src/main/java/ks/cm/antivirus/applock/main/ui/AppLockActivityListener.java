package ks.cm.antivirus.applock.main.ui;

import android.content.Intent;

/**
 * Callbacks through which fragments ask their hosting activity to act.
 */
public interface AppLockActivityListener {
    
    void requestRemainVerify();

    void launchIntent(Intent intent);

    void finishOrReturnToScan();
    
}
