// Stand-in for the maker's debug log helper; writes to android.util.Log.
package com.ijinshan.utils.log;

import android.util.Log;

public class DebugMode {
    public enum LOG_MODE { ERROR, WARNNING }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
