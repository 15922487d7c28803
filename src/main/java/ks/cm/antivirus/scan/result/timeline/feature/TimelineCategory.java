/*
 * Gives each timeline category a bit flag so several categories can be combined and tested with
 * bitwise operators.
 */
package ks.cm.antivirus.scan.result.timeline.feature;

public enum TimelineCategory {
    Examination,
    Privacy,
    CloudIdentify,
    TimeLine,
    AppPrivacy,
    SdCard,
    PowerBoost,
    FeedRecommend,
    WiFiScan,
    WiFiOptimization,
    WiFiSecurityScan,
    WiFiSpeedTest,
    WiFiConnector,

    /**
     * Built from earlier constants' flags, already set by now: ordinals 8 to 12 give 256 | 512 |
     * 1024 | 2048 | 4096 = 7936.
     */
    Wifi_All(WiFiSpeedTest.flag | WiFiOptimization.flag | WiFiScan.flag | WiFiSecurityScan.flag | WiFiConnector.flag),

    /**
     * 除了 wifi 相关的
     */
    General(~Wifi_All.flag),

    /**
     * ~0 sets all 32 bits.
     */
    All(~0);

    public final int flag;

    private TimelineCategory() {
        // Only constants without an argument use this, so Examination gets 1 and WiFiConnector
        // gets 4096.
        flag = 1 << this.ordinal();
    }

    private TimelineCategory(int f) {
        this.flag = f;
    }
}
