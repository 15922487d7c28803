// Stand-in for the ad SDK's fill preparer (ads come from the maker's ad servers, which can't be
// had here). prepare() has no ad source to warm up, so it only records that it was asked.
package ks.cm.antivirus.adfill.prepare;

public class AdFillPreparer {
    private static volatile long lastPrepareTime;

    public static void prepare() {
        lastPrepareTime = System.currentTimeMillis();
    }
}
