// Stand-in for the maker's cloud config client. There is no config server here, so nothing is loaded
// and every lookup (ks.cm.antivirus.cloudconfig.CloudConfig) answers the caller's default.
package com.ijinshan.cloudconfig.core;

import android.content.Context;

public class CloudConfigManager {

    public static void init(Context context) {
    }

    public static void configure(String channel, String product, boolean debug, boolean autoUpdate) {
    }

    /** No config server: there is nothing to update. */
    public static void update() {
    }
}
