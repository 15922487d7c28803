// Stand-in for the maker's file logger; writes to android.util.Log.
package com.ijinshan.utils.log;

import android.util.Log;

/**
 * Writes each message to android.util.Log at info level.
 */
public class FileLog {
    private static final String TAG = "FileLog";
    private static final FileLog sInstance = new FileLog();

    public static FileLog getInstance() {
        return sInstance;
    }

    public void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
