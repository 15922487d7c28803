// Stand-in for the ad SDK's banner type. Ads are not served here.
package com.adsdk.core.ad.banner;

public interface AdBanner {
}
