package com.alterel;

import com.alterel.callback.ProcessListener;

/** Debug switch of the common library, and the host's store for its process events. */
public class AppDebug {
    public static boolean DEBUG = false;

    private static ProcessListener sProcessListener;

    public static void setDebugEnabled(boolean enabled) {
        DEBUG = enabled;
    }

    public static void setProcessListener(ProcessListener listener) {
        sProcessListener = listener;
    }
}
