// Stand-in for the maker's crash dump uploader. There is no crash server here: upload() logs the
// dump it would send and reports that nothing was sent.
package com.ijinshan.crash;

import android.util.Log;

public class CrashDumpUploader {
    private final String dumpKey;
    private final String processName;

    public CrashDumpUploader(String dumpKey, String processName) {
        this.dumpKey = dumpKey;
        this.processName = processName;
    }

    public boolean upload() {
        Log.w("CrashDumpUploader", "no crash server; dump " + dumpKey + " of " + processName + " kept");
        return false;
    }
}
