package ks.cm.antivirus.scan.module;

import android.content.Context;

import ks.cm.antivirus.main.GlobalPref;

/**
 * Switch of one protection feature reported by ScanStatus; the user's choice is kept in GlobalPref.
 */
public class ScanModuleB {

    private static final String KEY_OPEN = "scan_module_b_open";

    public static boolean isSupported(Context context) {
        return context != null;
    }

    public static boolean isOpen() {
        return GlobalPref.getInstance().getBoolean(KEY_OPEN, false);
    }

    public static void setOpen(boolean open) {
        GlobalPref.getInstance().putBoolean(KEY_OPEN, open);
    }

    /** The feature runs while it is open. */
    public static boolean isActive() {
        return isOpen();
    }
}
