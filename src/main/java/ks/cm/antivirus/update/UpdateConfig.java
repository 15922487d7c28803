package ks.cm.antivirus.update;

import android.content.Context;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Versions this install runs: the apk's version name and the version of its virus data.
 */
public class UpdateConfig {

    private static UpdateConfig sInstance;

    public static synchronized UpdateConfig getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateConfig();
        }
        return sInstance;
    }

    public String getApkVersion() {
        Context c = MobileDubaApplication.getInstance();
        try {
            String name = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** No virus data has been downloaded, so it has no version. */
    public String getDataVersion() {
        return "";
    }
}
