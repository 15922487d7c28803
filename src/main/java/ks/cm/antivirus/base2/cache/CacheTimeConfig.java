/*
 * Loads ad cache lifetimes from cloud configuration into a static in-memory map keyed by placement
 * ID, plus an "all" entry. Each value comes from an "advertisement" cloud key given in minutes; it
 * is converted to milliseconds and raised to at least one hour. A timestamp saved in global
 * preferences throttles reloads to once every six hours. loadCacheTimes must run before the map
 * holds anything, and all state is static with no locking.
 */
package ks.cm.antivirus.base2.cache;

import android.support.v4.util.ArrayMap;

import java.util.Map;

import ks.cm.antivirus.ads.AdPlacementsB;
import ks.cm.antivirus.ads.AdPlacementsC;
import ks.cm.antivirus.ads.AdPlacementsD;
import ks.cm.antivirus.cloudconfig.CloudConfig;
import ks.cm.antivirus.main.GlobalPref;

public class CacheTimeConfig {
    
    // default 60 min
    private static long defaultMinutes = 60l;
    private static long cacheTimeAll = defaultMinutes;
    /**
     * Null until the first load; after that it stays allocated and is refreshed in place.
     */
    private static Map<String, Long> cacheTimes = null;
    
    private static long getLastLoadTime() {
        return GlobalPref.getInstance().getLong("pref_key_cloudcachesetting_last_load", 0l);
    }
    
    private static void saveLoadTime() {
        GlobalPref.getInstance().putLong("pref_key_cloudcachesetting_last_load", System.currentTimeMillis());
    }
    
    private static boolean isCacheExpired() {
        // Expired once at least 6 hours (21,600,000 ms) have passed since the saved time; with no
        // saved time, the default 0 makes it expired at once.
        return System.currentTimeMillis() - getLastLoadTime() >= 21600000l; // 6 * 3600 * 1000;
    }
    
    private static long getCacheTime(String key) {
        // Example: a cloud value of 90 gives 90 * 60 * 1000 = 5,400,000 ms; a value of 30 gives
        // 1,800,000, which is raised to 3,600,000 below.
        long time = CloudConfig.getLongValue("advertisement", key, defaultMinutes) * 60 * 1000; // minute to mill-second
        
        if (time < 3600000) { // 1 * 3600 * 1000;
            time = 3600000;
        }
        
        return time;
    }
    
    /**
     * Reads the cloud values at most once every 6 hours per process, and again whenever the
     * in-memory values are not yet loaded. The load time is saved only after every
     * key has been read.
     */
    public static void loadCacheTimes() {
        if (cacheTimes != null && !isCacheExpired()) { // not expired
            return;
        }

        if (cacheTimes == null) {
            cacheTimes = new ArrayMap<String, Long>();
        }
        
        cacheTimeAll = getCacheTime("cache_time_all");
        cacheTimes.put("all", cacheTimeAll);
        
        String[][] placements = {
            AdPlacementsC.PLACEMENTS_1,
            AdPlacementsC.PLACEMENTS_2,
            AdPlacementsC.PLACEMENTS_3,
            AdPlacementsC.PLACEMENTS_4,
            AdPlacementsC.PLACEMENTS_5,
            AdPlacementsC.PLACEMENTS_6,
            
            AdPlacementsD.PLACEMENTS_1,
            AdPlacementsD.PLACEMENTS_2,
            AdPlacementsD.PLACEMENTS_3,
            AdPlacementsD.PLACEMENTS_4,
            AdPlacementsD.PLACEMENTS_5,

            AdPlacementsB.PLACEMENTS_28,
            AdPlacementsB.PLACEMENTS_29,
            
            AdPlacementsB.PLACEMENTS_14,
            AdPlacementsB.PLACEMENTS_15,
            AdPlacementsB.PLACEMENTS_16,
            AdPlacementsB.PLACEMENTS_17,
            AdPlacementsB.PLACEMENTS_18,
        };
        
        for (String[] p : placements) {
            if (p != null && p.length > 0) {
                for (String s : p) {
                    // The key is the ID with a prefix, so an ID X is looked up as cache_time_X; a
                    // repeated ID overwrites its earlier map entry.
                    long time = getCacheTime("cache_time_" + s);
                    
                    cacheTimes.put(s, time);                      
                }
            }
        }
        
        saveLoadTime();
    }
    
}
