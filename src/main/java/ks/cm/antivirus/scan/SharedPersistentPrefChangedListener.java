/*
 * Re-imports GlobalPref's persisted preferences when another package broadcasts a change. Intents
 * without a sender extra, or whose sender equals this app's package name, are ignored.
 */
package ks.cm.antivirus.scan;

import android.content.Context;
import android.content.Intent;

import com.alterel.security.CmsBaseReceiver;
import com.alterel.security.util.SecurityCheckUtil;

import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

public class SharedPersistentPrefChangedListener extends CmsBaseReceiver {
    public static final String SENDER = "sender";
    

    @Override
    public void onAsyncReceive(Context context, Intent intent) {
        SecurityCheckUtil.checkIntent(intent);
        if (intent.hasExtra(SENDER) 
                && !(MobileDubaApplication.getInstance().getPackageName().equals(intent.getStringExtra(SENDER)))) {
            // The import runs on its own named thread, so onAsyncReceive returns without waiting
            // for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GlobalPref.getInstance().importPrefs();
                }
                
            }, "SPref:restorePersistent").start();
        }
    }
}
