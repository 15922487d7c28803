package ks.cm.antivirus.config;

import ks.cm.antivirus.cloudconfig.CloudConfig;
import ks.cm.antivirus.cloudconfig.CloudConfigManager;

/** The app's settings pushed from the cloud, by section and key, with the caller's defaults. */
public class AppConfig {
    public static int getInt(String section, String key, int def) {
        return CloudConfig.getInt(section, key, def);
    }

    public static String getString(String section, String key, String def) {
        return CloudConfig.getString(section, key, def);
    }

    public static boolean getBoolean(String section, String key, boolean def) {
        return CloudConfig.getBoolean(section, key, def);
    }

    /** Sets up the loader of the cloud settings. */
    public static void init() {
        CloudConfigManager.getInstance();
    }

    /** Loads the cloud settings now. */
    public static void start() {
        CloudConfigManager.getInstance().load();
    }
}
