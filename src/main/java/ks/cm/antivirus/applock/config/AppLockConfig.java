/*
 * Reads app-lock tuning values from cloud and app config, each read passing a fallback default.
 */
package ks.cm.antivirus.applock.config;

import ks.cm.antivirus.cloudconfig.CloudConfig;
import ks.cm.antivirus.config.AppConfig;

public class AppLockConfig {

    /**
     * Parallel to intruderPromptDefaults, so the key at index i pairs with the default at the same
     * index. For example, the new-user enable-times key pairs with 10.
     */
    public static final String[] intruderPromptKeys = {
            "recommend_intruder_new_user_enable_times",
            "recommend_intruder_old_user_enable_times",
            "recommend_intruder_show_protected_msg_probability",
    };
    public static final int[] intruderPromptDefaults = {
            10,
            1,
            100,
    };

    public static int getSelfieExperienceProbability() {
        return CloudConfig.getInt("applock", "recommend_intruder_selfie_experience_probability", 100);
    }

    public static int getResultToUsagePermTutorial() {
        return CloudConfig.getInt("applock", "recommend_result_to_usage_perm_tutorial", 1);
    }

    public static int getUsageWhenUnlock() {
        return CloudConfig.getInt("applock", "recommend_usage_when_unlock", 5);
    }

    /**
     * The default is an empty string.
     */
    public static String getLgNotSupportList() {
        return AppConfig.getString("applock", "lg_not_support_list", "");
    }

    public static int getShareDialogFrequency() {
        return AppConfig.getInt("applock", "applock_share_dialog_frequenecy", 10);
    }
}
