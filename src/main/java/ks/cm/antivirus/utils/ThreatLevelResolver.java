package ks.cm.antivirus.utils;

/**
 * Threat level of an APK file as the virus records know it: 0 none, 1 and 2 fake apps. The records
 * come with the scan engine's data; without them every file is level 0.
 */
public class ThreatLevelResolver {
    private static final ThreatLevelResolver INSTANCE = new ThreatLevelResolver();

    public static ThreatLevelResolver getInstance() {
        return INSTANCE;
    }

    public int getThreatLevel(String path) {
        return 0;
    }
}
