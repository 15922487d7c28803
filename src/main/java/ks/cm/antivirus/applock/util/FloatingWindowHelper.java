/*
 * Decides whether to show a floating-window permission guide, and shows it. shouldShowGuide
 * combines MiuiCommonHelper and FeatureChecks results. scheduleGuide prepares the guide state and
 * opens the guide activity one second later. showFloatingToast writes two prefs and can show a
 * custom toast. When isMiuiV7OrAbove is true, showFloatingToast does nothing.
 */
package ks.cm.antivirus.applock.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.ui.AppLockMIUIFloatingWIndowEnableGuideActivity;
import com.alterel.security.util.MiuiCommonHelper;
import ks.cm.antivirus.common.utils.FeatureChecks;
import ks.cm.antivirus.main.MobileDubaApplication;

public final class FloatingWindowHelper {
    
    public static void showFloatingToast(Context context, boolean showUserGuide) {
        if (FeatureChecks.isMiuiV7OrAbove()) {
            //Do nothing for MIUI 7+
        } else {
            // Both prefs are written whatever showUserGuide is.
            AppLockPrefs.getInstance().setIntruderSelfie(true);
            AppLockPrefs.getInstance().setMiuiGuidePopupState(2);
            if (showUserGuide) {
                try {
                    LayoutInflater singleton = LayoutInflater.from(context);
                    // The view is inflated with no parent because the toast takes ownership of it.
                    // Any failure while building or showing the toast is swallowed, and the prefs
                    // above stay written.
                    View layout = singleton.inflate(R.layout.fb, null);
                    TextView txtView = (TextView) layout.findViewById(R.id.a64);
                    txtView.setText(R.string.il);
                    // The toast uses the application context, not the caller's, so it does not
                    // depend on the caller's lifetime.
                    Context mContext = MobileDubaApplication.getInstance().getApplicationContext();
                    Toast centeredToast = new Toast(mContext);
                    centeredToast.setView(layout);
                    centeredToast.setDuration(Toast.LENGTH_SHORT);
                    centeredToast.show();
                } catch (Exception e) {
                    
                }
            }
        }
    }

    public static void scheduleGuide(Context ctx) {
        if (ctx == null) {
            return;
        }
        
        // Runs before the delay, so it takes effect even if the delayed start later fails.
        FeatureChecks.prepareFloatingWindowGuide();
        
        final Context context = ctx;
        // new Handler() binds to the calling thread's Looper, so callers need a Looper thread such
        // as the main thread. The activity starts 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, AppLockMIUIFloatingWIndowEnableGuideActivity.class);
                // NEW_TASK lets the start succeed when context is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent);
            }
        }, 1000);
    }
    
    /**
     * Returns true only when isMiui is true, the floating window is off, and the guide hasn't been
     * shown. If isMiuiV6OrAbove is also true, it further requires isMiuiV7OrAbove. For example, a
     * device that passes the V6 check but not the V7 check gets false, while one below V6 gets
     * true.
     */
    public static boolean shouldShowGuide() {
        if (MiuiCommonHelper.isMiui() 
                && !FeatureChecks.isFloatingWindowEnabled()
                && !FeatureChecks.hasShownFloatingWindowGuide()) {
            if (FeatureChecks.isMiuiV6OrAbove()) {
                return FeatureChecks.isMiuiV7OrAbove();
            } else {
                return true;
            }
        }
        return false;
    }
}
