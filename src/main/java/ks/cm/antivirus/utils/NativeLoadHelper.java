package ks.cm.antivirus.utils;

import android.content.Context;

/**
 * Loads a native library from the app's own files (an updated copy) before the system path is
 * tried; tryLoad is false when there is no such copy.
 */
public class NativeLoadHelper {
    private final String lib;
    private final Context context;

    public NativeLoadHelper(String lib, Context context) {
        this.lib = lib;
        this.context = context;
    }

    public boolean tryLoad(boolean allowCopy) {
        if (context == null) {
            return false;
        }
        java.io.File f = new java.io.File(context.getFilesDir(), "lib" + lib + ".so");
        if (!f.isFile()) {
            return false;
        }
        System.load(f.getAbsolutePath());
        return true;
    }

    public void release() {
    }
}
