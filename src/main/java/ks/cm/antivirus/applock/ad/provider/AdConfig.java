/*
 * Reads the app lock ad switches from cloud configuration under the applock_ad module. isAdAllowed
 * combines a probability roll, an on/off switch and a country-code allowlist. Each of these three
 * falls back to a permissive default when the cloud has no value. AdRequestScheduler uses these
 * values to time alarms and to decide whether to request ads.
 */
package ks.cm.antivirus.applock.ad.provider;

import android.content.Context;
import android.text.TextUtils;

import com.alterel.security.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ks.cm.antivirus.cloudconfig.CloudConfig;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.config.AppConfig;
import ks.cm.antivirus.main.MobileDubaApplication;

public class AdConfig {
    public static boolean isMopubNativeAllowed() {
        // Native ads need their own probability roll (default 100) and a pass of the country list
        // stored under enabled_mopub_native_mcc.
        return ActivityStarter.isProbabilityHit(CloudConfig.getInt(AD_MODULE, "enabled_mopub_native_probability", 100)) && isMccAllowedFor("enabled_mopub_native_mcc");
    }

    /**
     * 是否允许广告（总概率）。
     * 
     * @return 命中概率时返回true，否则返回false。
     */
    public static boolean isAdProbabilityHit() {
        return ActivityStarter.isProbabilityHit(CloudConfig.getInt(AD_MODULE, "enable_probability", 100));
    }

    /**
     * 是否允许广告。该函数返回是否允许广告的最后结果。
     */
    public static boolean isAdAllowed() {
        // The probability roll runs first, so a miss skips the switch and country checks.
        return isAdProbabilityHit() && isAdEnabled() && isMccAllowed();
    }

    /**
     * 是否允许广告。
     * 
     * @return 允许时返回true，否则返回false
     */
    private static boolean isAdEnabled() {
        return CloudConfig.getBoolean(AD_MODULE, "enable_ad", true);
    }

    /**
     * 流量国家是否允许广告
     * 
     * @return 允许时返回true，否则返回false
     */
    private static boolean isMccAllowed() {
        // An empty config denies, and an empty device country code allows; otherwise the comma
        // list must contain "all" or the exact code. Example: "460,310" allows 310 and denies 404.
        // Entries are not trimmed, so "460, 310" does not match 310.
        boolean isHit = false;

        String cfgString = CloudConfig.getString(AD_MODULE, "enabled_mcc", "all");
        if (!TextUtils.isEmpty(cfgString)) {
            Context context = MobileDubaApplication.getInstance().getApplicationContext();
            String mcc = DeviceUtils.getMcc(context);
            if (TextUtils.isEmpty(mcc)) {
                isHit = true;
            } else {
                String[] mccs = cfgString.split(",");
                List<String> mccList = new ArrayList<String>(Arrays.asList(mccs));
                if (mccList.contains("all")) {
                    isHit = true;
                } else if (mccList.contains(mcc)) {
                    isHit = true;
                } else {
                    isHit = false;
                }
            }
        }

        return isHit;
    }

    /**
     * Same rules as isMccAllowed for any given key, with the application instance as the context.
     */
    private static boolean isMccAllowedFor(String key) {
        boolean isHit = false;

        String cfgString = CloudConfig.getString(AD_MODULE, key, "all");
        if (!TextUtils.isEmpty(cfgString)) {
            Context context = MobileDubaApplication.getInstance();
            String mcc = DeviceUtils.getMcc(context);
            if (TextUtils.isEmpty(mcc)) {
                isHit = true;
            } else {
                String[] mccs = cfgString.split(",");
                List<String> mccList = new ArrayList<String>(Arrays.asList(mccs));
                if (mccList.contains("all")) {
                    isHit = true;
                } else if (mccList.contains(mcc)) {
                    isHit = true;
                } else {
                    isHit = false;
                }
            }
        }

        return isHit;
    }

    public static boolean isRegularFbRequestEnabled() {
        return CloudConfig.getBoolean(AD_MODULE, "enable_regular_request_fb_ad", true);
    }

    public static String getDisableInterval() {
        return CloudConfig.getString(AD_MODULE, "disable_fb_ad_regular_request_interval", "0,6");
    }

    public static int getNativeCacheTime() {
        // In minutes, read from AppConfig rather than CloudConfig; AdRequestScheduler multiplies
        // it by 60,000 to get milliseconds.
        return AppConfig.getInt(AD_MODULE, "mopub_native_ad_cache_time", 60);
    }

    private static final String AD_MODULE = "applock_ad";
}
