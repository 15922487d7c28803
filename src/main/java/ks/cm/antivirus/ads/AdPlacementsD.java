/*
 * Five single-ID placement arrays, all read by CacheTimeConfig, which stores one cache time per ID
 * string.
 */
package ks.cm.antivirus.ads;

public class AdPlacementsD {
	public static String[] PLACEMENTS_1 = { "YOUR_FB_PLACEMENT_ID_52" };
	public static String[] PLACEMENTS_2 = { "YOUR_FB_PLACEMENT_ID_53" };
	public static String[] PLACEMENTS_3 = { "YOUR_FB_PLACEMENT_ID_54" };
	public static String[] PLACEMENTS_4 = { "YOUR_FB_PLACEMENT_ID_55" };
	public static String[] PLACEMENTS_5 = { "YOUR_FB_PLACEMENT_ID_56" };
}
