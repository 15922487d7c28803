package ks.cm.antivirus.common.utils;

import android.os.Build;

public class DeviceChecks {
    /** From API 24 the status bar does not redraw a permanent notification by itself. */
    public static boolean isRefreshRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
