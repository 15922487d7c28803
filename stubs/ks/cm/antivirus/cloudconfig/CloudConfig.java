// Stand-in for the maker's cloud configuration (values pushed from its config server). No server can
// be had here, so every lookup answers the caller's default.
package ks.cm.antivirus.cloudconfig;

public class CloudConfig {

    public static int getInt(String section, String key, int def) {
        return def;
    }

    public static boolean getBoolean(String section, String key, boolean def) {
        return def;
    }

    public static String getString(String section, String key, String def) {
        return def;
    }

    public static long getLongValue(String section, String key, long def) {
        return def;
    }

    public static int getIntValue(String section, String key, int def) {
        return getInt(section, key, def);
    }

    public static boolean getBooleanValue(String section, String key, boolean def) {
        return getBoolean(section, key, def);
    }

    public static String getStringValue(String section, String key, String def) {
        return getString(section, key, def);
    }
}
