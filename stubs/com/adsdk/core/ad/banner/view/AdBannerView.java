// Stand-in for the ad SDK's banner view. Ads are not served here, so refresh() loads nothing.
package com.adsdk.core.ad.banner.view;

import com.adsdk.core.ad.banner.AdBanner;

public class AdBannerView implements AdBanner {
    public void refresh() {
    }
}
