// Stand-in for the poster that sends app lock protocol records to the maker's report server,
// which can't be had here. post() logs the record name, id and fields instead of sending them.
package ks.cm.antivirus.applock.util;

import java.util.Map;

public class ProtocolPoster {
    public static void post(Map<String, Object> params, String name, int id) {
        AppLogger.log("protocol " + name + "(" + id + ") " + params);
    }
}
