package ks.cm.antivirus.utils;

import java.lang.reflect.Method;

public class RomVersion {
    /** MIUI's version code (ro.miui.ui.version.code), 0 when absent. */
    public static int getRomVersion() {
        try {
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Method get = sp.getMethod("get", String.class);
            return Integer.parseInt(((String) get.invoke(null, "ro.miui.ui.version.code")).trim());
        } catch (Throwable t) {
            return 0;
        }
    }
}
