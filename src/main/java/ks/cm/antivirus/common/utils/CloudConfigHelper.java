package ks.cm.antivirus.common.utils;

import android.text.TextUtils;

import ks.cm.antivirus.common.env.AppEnvironment;
import ks.cm.antivirus.config.AppConfig;

/** Texts that the cloud config may override, falling back to the app's string resource. */
public class CloudConfigHelper {
    /** The cloud text under key in notification section number section, else defaultRes. */
    public static String getString(int section, int defaultRes, String key) {
        String value = AppConfig.getString("notification_cfg_" + section, key, null);
        if (TextUtils.isEmpty(value)) {
            value = AppEnvironment.getInstance().getContextProvider().getContext().getString(defaultRes);
        }
        return value;
    }
}
