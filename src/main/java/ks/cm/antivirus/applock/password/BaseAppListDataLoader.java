package ks.cm.antivirus.applock.password;

import android.content.Context;

import java.util.List;

import ks.cm.antivirus.applock.util.AppEntry;
import ks.cm.antivirus.applock.util.AppLockEntries;

/**
 * Loads the installed-app list of the app lock main page ahead of time, while the password is
 * being checked.
 */
class BaseAppListDataLoader {
    private static BaseAppListDataLoader instance;

    private final Context context;
    private List<AppEntry> apps;

    private BaseAppListDataLoader(Context context) {
        this.context = context;
    }

    static synchronized void init(Context context) {
        if (instance == null) {
            instance = new BaseAppListDataLoader(context.getApplicationContext());
        }
    }

    static synchronized BaseAppListDataLoader getInstance() {
        return instance;
    }

    /**
     * The installed apps, loaded once; reload forces a fresh load.
     */
    synchronized List<AppEntry> getInstalledAppsByGroup(boolean reload) {
        if (apps == null || reload) {
            apps = AppLockEntries.getAppEntries(context);
        }
        return apps;
    }
}
