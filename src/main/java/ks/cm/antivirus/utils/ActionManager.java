package ks.cm.antivirus.utils;

import android.content.Context;
import android.widget.Toast;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.common.env.AppEnvironment;

/**
 * Guides shown over a system settings screen that the app has just opened, telling the user what
 * to tap there.
 */
public class ActionManager {
    /** The app asks to become device administrator (app lock's settings protection). */
    public static final int GUIDE_ENABLE_ADMIN = 1;
    /** Another app's administrator rights must be removed before it can be uninstalled. */
    public static final int GUIDE_REMOVE_ADMIN = 4;

    private static final ActionManager INSTANCE = new ActionManager();

    public static ActionManager getInstance() {
        return INSTANCE;
    }

    public void showGuide(int guide) {
        int text;
        if (guide == GUIDE_ENABLE_ADMIN) {
            text = R.string.guide_admin_enable;
        } else if (guide == GUIDE_REMOVE_ADMIN) {
            text = R.string.guide_admin_remove;
        } else {
            return;
        }
        Context context = AppEnvironment.getInstance().getContextProvider().getContext();
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
