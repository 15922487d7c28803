/*
 * Static tables of placement ID strings grouped into numbered arrays, in a class that extends the
 * generic base with Object. CacheTimeConfig reads arrays 14 to 18, 28 and 29 and turns each ID
 * into its own cache-time key, so these strings also act as configuration key suffixes. Some
 * arrays are final and some are plain static fields, so the non-final ones could be replaced as a
 * whole at run time. Final only fixes the array reference, not its elements.
 */
package ks.cm.antivirus.ads;

import ks.cm.antivirus.base2.BaseGroup;

public class AdPlacementsB extends BaseGroup<Object> {
    /**
     * Zero-length array, so any loop over it runs zero times.
     */
    public static final String[] PLACEMENTS_1 = new String[0];
    
    /**
     * Arrays 2 to 4 share leading IDs: array 2 holds _1, _2 and _3, array 3 holds _1 and _2, and
     * array 4 holds only _1, so one ID can belong to several groups.
     */
    public static String[] PLACEMENTS_2 = new String[] {"YOUR_FB_PLACEMENT_ID_1", "YOUR_FB_PLACEMENT_ID_2", "YOUR_FB_PLACEMENT_ID_3"};
    public static String[] PLACEMENTS_3 = new String[] {"YOUR_FB_PLACEMENT_ID_1", "YOUR_FB_PLACEMENT_ID_2"};
    public static String[] PLACEMENTS_4 = new String[] {"YOUR_FB_PLACEMENT_ID_1"};
    /**
     * Five IDs in one group; code walking the group sees them in this order.
     */
    public static String[] PLACEMENTS_5 = new String[] {"YOUR_FB_PLACEMENT_ID_4", "YOUR_FB_PLACEMENT_ID_5", "YOUR_FB_PLACEMENT_ID_6", "YOUR_FB_PLACEMENT_ID_7", "YOUR_FB_PLACEMENT_ID_8"};
    public static String[] PLACEMENTS_6 = new String[] {"YOUR_FB_PLACEMENT_ID_9"};
    public static String[] PLACEMENTS_7 = new String[] {"YOUR_FB_PLACEMENT_ID_10"};
    public static String[] PLACEMENTS_8 = new String[] {"YOUR_FB_PLACEMENT_ID_11"};
    public static String[] PLACEMENTS_9 = new String[] {"YOUR_FB_PLACEMENT_ID_12"};
    public static String[] PLACEMENTS_10 = new String[] {"YOUR_FB_PLACEMENT_ID_13"};

    public static String[] PLACEMENTS_11 = new String[] {"YOUR_FB_PLACEMENT_ID_14"};
    public static String[] PLACEMENTS_12 = new String[] {"YOUR_FB_PLACEMENT_ID_15"};
    public static String[] PLACEMENTS_13 = new String[] {"YOUR_FB_PLACEMENT_ID_16"};

    /**
     * Arrays 14 to 18 each hold three distinct IDs, and all fifteen get their own cache-time entry
     * in CacheTimeConfig.loadCacheTimes.
     */
    public static final String[] PLACEMENTS_14 = new String[] {"YOUR_FB_PLACEMENT_ID_17", "YOUR_FB_PLACEMENT_ID_18", "YOUR_FB_PLACEMENT_ID_19"};
    public static final String[] PLACEMENTS_15 = new String[] {"YOUR_FB_PLACEMENT_ID_20", "YOUR_FB_PLACEMENT_ID_21", "YOUR_FB_PLACEMENT_ID_22"};
    public static final String[] PLACEMENTS_16 = new String[] {"YOUR_FB_PLACEMENT_ID_23", "YOUR_FB_PLACEMENT_ID_24", "YOUR_FB_PLACEMENT_ID_25"};
    public static final String[] PLACEMENTS_17 = new String[] {"YOUR_FB_PLACEMENT_ID_26", "YOUR_FB_PLACEMENT_ID_27", "YOUR_FB_PLACEMENT_ID_28"};
    public static final String[] PLACEMENTS_18 = new String[] {"YOUR_FB_PLACEMENT_ID_29", "YOUR_FB_PLACEMENT_ID_30", "YOUR_FB_PLACEMENT_ID_31"};

    public static final String[] PLACEMENTS_19 = new String[] {"YOUR_FB_PLACEMENT_ID_32"};

    public static final String[] PLACEMENTS_20 = new String[] { "YOUR_FB_PLACEMENT_ID_33"};
    
    public static final String[] PLACEMENTS_21 = new String[] { "YOUR_FB_PLACEMENT_ID_34"};

    public static final String[] PLACEMENTS_22 = new String[] { "YOUR_FB_PLACEMENT_ID_35"};

    public static final String[] PLACEMENTS_23 = new String[] {"YOUR_FB_PLACEMENT_ID_36"};

    public static final String[] PLACEMENTS_24 = new String[] {"YOUR_FB_PLACEMENT_ID_37"};

    public static final String[] PLACEMENTS_25 = new String[] {"YOUR_FB_PLACEMENT_ID_38"};

    public static final String[] PLACEMENTS_26 = new String[] {"YOUR_FB_PLACEMENT_ID_39"};

    public static final String[] PLACEMENTS_27 = new String[] {"YOUR_FB_PLACEMENT_ID_40", "YOUR_FB_PLACEMENT_ID_41", "YOUR_FB_PLACEMENT_ID_42"};
    
    /**
     * Arrays 28 and 29 are also read by CacheTimeConfig; array 30 is not in its list, so its ID
     * gets no per-placement entry there.
     */
    public static final String[] PLACEMENTS_28 = new String[] { "YOUR_FB_PLACEMENT_ID_43"};
    
    public static final String[] PLACEMENTS_29 = new String[] { "YOUR_FB_PLACEMENT_ID_44"};
    
    public static final String[] PLACEMENTS_30 = new String[] { "YOUR_FB_PLACEMENT_ID_45"};
    
}
