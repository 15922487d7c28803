/*
 * Six single-ID placement arrays; CacheTimeConfig reads every one and stores a cache time keyed by
 * each ID string.
 */
package ks.cm.antivirus.ads;

public class AdPlacementsC {
	public static String[] PLACEMENTS_1 = { "YOUR_FB_PLACEMENT_ID_46" };
	public static String[] PLACEMENTS_2 = { "YOUR_FB_PLACEMENT_ID_47" };
	public static String[] PLACEMENTS_3 = { "YOUR_FB_PLACEMENT_ID_48" };
	public static String[] PLACEMENTS_4 = { "YOUR_FB_PLACEMENT_ID_49" };
	public static String[] PLACEMENTS_5 = { "YOUR_FB_PLACEMENT_ID_50" };
	public static String[] PLACEMENTS_6 = { "YOUR_FB_PLACEMENT_ID_51" };

}
