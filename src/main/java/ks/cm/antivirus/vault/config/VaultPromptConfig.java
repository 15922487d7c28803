package ks.cm.antivirus.vault.config;

/**
 * Settings of the gallery prompt.
 */
public class VaultPromptConfig {
    /** Percentage of users the prompt is on for, handed to ActivityStarter.isProbabilityHit. */
    public static int getEnableSwitch() {
        return 100;
    }

    public static int getMaxShowTimes() {
        return 3;
    }

    public static long getShowIntervalDays() {
        return 7L;
    }
}
