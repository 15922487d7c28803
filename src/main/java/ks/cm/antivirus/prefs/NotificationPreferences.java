package ks.cm.antivirus.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Notification settings kept in their own preference file.
 */
public class NotificationPreferences {
    private static NotificationPreferences instance;
    private final SharedPreferences prefs;

    private NotificationPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("notification_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized NotificationPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationPreferences(context);
        }
        return instance;
    }

    /** Lock-screen state; above 0 the heads-up about it is still to be shown. */
    public int getLockScreenState() {
        return prefs.getInt("lock_screen_state", 0);
    }

    public void setLockScreenState(int state) {
        prefs.edit().putInt("lock_screen_state", state).apply();
    }
}
