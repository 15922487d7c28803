/*
 * Static accessors over CloudConfig, each reading one key from a named section and passing a
 * built-in or caller-supplied default. The string switches count as on only when the value is
 * exactly "1", and their default is "1". The class also keeps a static list of 18 code strings,
 * filled once when the class loads, and a public mutable limit that starts at 20.
 */
package ks.cm.antivirus.main;

import java.util.ArrayList;

import ks.cm.antivirus.cloudconfig.CloudConfig;

public class SecurityCloudConfig {
    /**
     * Public and non-final, so any caller can change it for the whole process.
     */
    public static int defaultLimit = 20;
    private final static String TAG = SecurityCloudConfig.class.getSimpleName();

    /**
     * Filled by the static block below; entries are plain strings compared as text.
     */
    private static ArrayList<String> mccList = new ArrayList<String>();
    static {
        mccList.add("466");
        mccList.add("234");
        mccList.add("235");
        mccList.add("310");
        mccList.add("311");
        mccList.add("505");
        mccList.add("364");
        mccList.add("272");
        mccList.add("342");
        mccList.add("350");
        mccList.add("738");
        mccList.add("338");
        mccList.add("530");
        mccList.add("297");
        mccList.add("374");
        mccList.add("404");
        mccList.add("405");
        mccList.add("302");
    }

    public static boolean isBoostSwitchOn() {
        // Comparing against the literal keeps a null value from throwing; any value other than "1"
        // reads as off.
        return "1".equals(CloudConfig.getStringValue("cm_push_switch", "boost_switch", "1"));
    }
    
    public static boolean isUninstallSwitchOn() {
        return "1".equals(CloudConfig.getStringValue("cm_push_switch", "uninstall_switch", "1"));
    }
    
    public static int getUninstallSwitchPercent() {
        // Returns the raw int with a default of 16; no range check is done here.
        return CloudConfig.getIntValue("cm_push_switch", "uninstall_switch_percent", 16);
    }
    
    public static int getBoostSwitchPercent() {
        return CloudConfig.getIntValue("cm_push_switch", "boost_switch_percent", 16);
    }

    public static boolean isPowerBoostNotifyOn() {
        return CloudConfig.getBooleanValue("cloud_recommend_config", "power_boost_notify_switch", true);
    }

    /**
     * The caller chooses the fallback level, so different callers can get different defaults.
     */
    public static int getPowerBoostNotifyMaxBatteryLevel(int defaultLevel) {
        return CloudConfig.getIntValue("cloud_recommend_config", "power_boost_notify_max_battery_level", defaultLevel);
    }

    public static int getPowerBoostNotifyMinUsedMemoryPercentage(int defaultPercentage) {
        return CloudConfig.getIntValue("cloud_recommend_config", "power_boost_notify_min_used_memory_percentage", defaultPercentage);
    }
    public static boolean isCmGuideEnabled() {
        return CloudConfig.getBooleanValue("cm_guide", "cm_guide_switch", true);
    }

    /** Out of 10: installs whose IMEI ends below it get the uninstall monitor. */
    public static int getUninstallMonitorProbability() {
        // Returns the configured int unchanged, defaulting to 10; values outside 0–10 are not
        // clamped here.
        return CloudConfig.getIntValue("cm_guide", "uninstall_monitor_probability", 10);
    }

    /** Out of 10: installs whose IMEI ends below it get the memory monitor. */
    public static int getMemoryMonitorProbability() {
        return CloudConfig.getIntValue("cm_guide", "memory_monitor_probability", 10);
    }
}
