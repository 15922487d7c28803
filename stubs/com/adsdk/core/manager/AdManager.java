// Stand-in for the ad SDK's manager. No ad server here: a placement never fills, so getBanner
// returns null.
package com.adsdk.core.manager;

import android.content.Context;

import com.adsdk.core.ad.banner.AdBanner;

public class AdManager {
    private static final String DEFAULT_PLACEMENT = "default";

    public static String getDefaultPlacement() {
        return DEFAULT_PLACEMENT;
    }

    public static AdBanner getBanner(Context context, String placement) {
        return null;
    }
}
